package com.fennenor.befit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;
import com.fennenor.befit.download.DownloadManager;

/**
 * Shows stored exercises as a history list. The fragment holds the download manager its rows use
 * to fetch missing thumbnails; HistoryAdapter creates it and stops it.
 */
public class HistoryFragment extends Fragment
{
    /**
	 * Creates a new instance of the HistoryFragment class.
	 *
	 * @return new instance of the HistoryFragment class.
	 */
	public static HistoryFragment newInstance()
	{
		// No arguments are set, so nothing is restored from them when the fragment is recreated.
		return (new HistoryFragment());

    }// newInstance

    /**
	 * Creates the fragment and traces the call.
	 */
	public HistoryFragment()
	{
        // Android recreates fragments through this public no-argument constructor, so it must stay
        // public and take no parameters.
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, "HistoryFragment");

    }// default constructor

    /**
     * Initialize Fragment after it is restored to an active state.
     *
     * @param savedInstanceState if the Fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onActivityCreatedTrace);

    }// onActivityCreated

    /**
     * Initialize Fragment when it is attached to its host Activity.
     *
     * @param activity reference to host Activity, this Fragment will be attached to.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onAttachTrace);

    }// onAttach

    /**
     * Initialize Fragment when it is created with an Activity.
     *
     * @param savedInstanceState if the Fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onCreateTrace);

        displayMetrics = new DisplayMetrics();
        // getActivity() is non-null here because onAttach runs before onCreate.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

        // Because the instance is retained, onCreate runs once, and this adapter with its rows and
        // cached thumbnails outlives configuration changes; only the view is rebuilt.
        adapter = new HistoryAdapter(this, this.getActivity().getApplicationContext(), R.layout.list_item_history);

    }// onCreate

    /**
     * Return the newly inflated UI view for the Fragment, after it is displayed on the screen.
     *
     * @param inflater LayoutInflater used to inflate the UI.
     * @param container ViewGroup, which was the parent of this Fragment's view.
     * @param savedInstanceState if the Fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Call to preserve this instance when changes to the device configuration are made
        // (example: changing the orientation, changing the keyboard availability, changing the language).
        this.setRetainInstance(true);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onCreateViewTrace);

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_history, container, false);

        listView = (ListView) this.container.findViewById(R.id.list_view_history);
        listView.setOnItemClickListener(new HistoryClickListener(this));
        listView.setAdapter(adapter);

		return (this.container);

    }// onCreateView

    /**
     * Finishes this Fragment, at its destruction.
     */
    @Override
    public void onDestroy()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onDestroyTrace);

        if (adapter != null)
        {
            // Downloads stop before the rows are cleared, and the field is nulled after, so a late
            // onDownloadsFinished finds a null adapter and does nothing.
            adapter.stopDownloading();
            adapter.clear();

        }// if

        adapter = null;

        super.onDestroy();

    }// onDestroy

    /**
     * Updates the host parent Activity to remove the reference of this Fragment.
     */
    @Override
    public void onDetach()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onDetachTrace);

        super.onDetach();

    }// onDetach

    /**
     * Pauses the Fragment, because another Fragment is displayed on top of this one.
     * Allows the current active Fragment to work with this one.
     */
    @Override
    public void onPause()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onPauseTrace);

        super.onPause();

    }// onPause

    /**
     * Resume the function of displaying Fragment after it gets back to functioning state after being paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onResumeTrace);

    }// onResume

    /**
     * Saves the states of the interface in this object.
     *
     * @param savedInstanceState bundle to store the activity states.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, FunctionTracer.getInstance().onSaveInstanceStateTrace);

    }// onSaveState

	private DisplayMetrics displayMetrics;

    private ViewGroup container;
    private ListView listView;
    HistoryAdapter adapter;

    /**
     * Created and cleared by HistoryAdapter and used by HistoryItem to queue thumbnail downloads.
     * It is null after stopDownloading.
     */
    DownloadManager downloader;

}// class HistoryFragment
