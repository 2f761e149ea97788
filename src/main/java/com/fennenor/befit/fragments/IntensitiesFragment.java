package com.fennenor.befit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;
import com.fennenor.befit.data.CategoryList;

/**
 * Shows up to six category title images above a grid of intensities. The host activity must
 * implement SelectionListener and receives the selected name on each click.
 */
public class IntensitiesFragment extends Fragment
{
    /**
     * Create through this factory. onCreate reads the names from the arguments, so an instance
     * built otherwise has none. Key "a" must match the key read in onCreate.
     */
    public static IntensitiesFragment newInstance(String[] categories)
	{
		// Instantiate the new Fragment.
		IntensitiesFragment intensitiesFragment = new IntensitiesFragment();

		Bundle args = new Bundle();
		args.putStringArray("a", categories);
		intensitiesFragment.setArguments(args);

		return (intensitiesFragment);

    }// newInstance

    /**
	 * Creates the fragment and traces the call.
	 */
	public IntensitiesFragment()
	{
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, "IntensitiesFragment");

    }// default constructor

    /**
     * Returns the id of the first selected item, or null when none is selected. It needs the
     * adapter, so it only works after onCreate.
     */
    public String getSelectedName()
	{
		// For each item in our list.
		for (int i=0; i<adapter.getCount(); i++)
		{
			// Check if we found the the selected item.
            if (((ListItem)adapter.getItem(i)).isSelected())
                return (((IntensityItem)adapter.getItem(i)).id);

		}// for i
		
		return (null);
		
    }// getSelectedName

    /**
     * Initialize Fragment after it is restored to an active state.
     *
     * @param savedInstanceState if the Fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onActivityCreatedTrace);

    }// onActivityCreated

    /**
     * Initialize Fragment when it is attached to its host Activity.
     * (Requires Activity implement Callbacks interface.)
     *
     * @param activity reference to host Activity, this Fragment will be attached to.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onAttachTrace);

        try
        {
            // A host that does not implement SelectionListener fails here at attach time. The new
            // exception carries only the fixed message.
            callbacks = (SelectionListener)activity;
        }

        catch (ClassCastException e)
        {
            throw new ClassCastException(this.castErrorMessage);
        }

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
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onCreateTrace);

        // Arguments survive recreation, so the names are available again after the fragment is
        // rebuilt.
        categoryNames = getArguments().getStringArray("a");

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        adapter = new ItemListAdapter(this, getActivity().getApplicationContext(), R.layout.grid_item_intensities);

    }// onCreate

    /**
     * Return the newly inflated UI view for the Fragment, after it is displayed on the screen.
     *
     * @param inflater LayoutInflater used to inflate the UI.
     * @param container ViewGroup the parent of this Fragment's view.
     * @param savedInstanceState if the Fragment is being re-created from a previous saved state, this is the state.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        // Call to preserve this instance when changes to the device configuration are made
        // (example: changing the orientation, changing the keyboard availability, changing the language).
        this.setRetainInstance(true);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onCreateViewTrace);

        this.rootView = (ViewGroup)inflater.inflate(R.layout.fragment_intensities, container, false);

        titleImages = new ImageView[]
                {
                        (ImageView)rootView.findViewById(R.id.image_view_title_1),
                        (ImageView)rootView.findViewById(R.id.image_view_title_2),
                        (ImageView)rootView.findViewById(R.id.image_view_title_3),
                        (ImageView)rootView.findViewById(R.id.image_view_title_4),
                        (ImageView)rootView.findViewById(R.id.image_view_title_5),
                        (ImageView)rootView.findViewById(R.id.image_view_title_6)
                };

        titleLayouts = new RelativeLayout[]
                {
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_1),
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_2),
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_3),
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_4),
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_5),
                        (RelativeLayout)rootView.findViewById(R.id.relative_layout_title_6)
                };

        for (int i = 0; i < categoryNames.length; i++)
        {
            // Name i goes into image slot i, so at most six names fit, and each name must resolve
            // to a category with an image.
            titleImages[i].setImageResource(CategoryList.getInstance(this.getActivity()).findCategory(categoryNames[i]).imageRes);

        }// for

        // Remove extra images.
        switch(categoryNames.length)
        {
            // Cases fall through, so each case hides its own slot and all higher ones. With 2
            // names, slots 2 to 5 are hidden. With 6 names none are hidden, and 0 names match no
            // case.
            case 1:
                titleLayouts[1].setVisibility(View.GONE);
            case 2:
                titleLayouts[2].setVisibility(View.GONE);
            case 3:
                titleLayouts[3].setVisibility(View.GONE);
            case 4:
                titleLayouts[4].setVisibility(View.GONE);
            case 5:
                titleLayouts[5].setVisibility(View.GONE);
        }

        grid = (GridView)rootView.findViewById(R.id.grid_view);
		grid.setOnItemClickListener(new IntensityClickListener(this));
        grid.setAdapter(adapter);

        // A recreated view replaces the ad view of the one before, which is destroyed first.
        if (adsView != null)
        {
            adsView.destroy();
        }

        // Load advertisement if enabled.
        adsView = (AdView)rootView.findViewById(R.id.ads_view);

        // Ads are requested only while the tracer's loggingEnabled flag is set. The ad view stays
        // in the layout either way.
        if (FunctionTracer.getInstance().loggingEnabled)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            adsView.loadAd(adRequest);

        }// if

        return (rootView);

    }// onCreateView

    /**
     * Finishes this Fragment, at its destruction.
     */
    @Override
    public void onDestroy()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onDestroyTrace);

        // adsView is set in onCreateView, so destroy here, and pause and resume below, rely on the
        // view having been created.
        adsView.destroy();

        super.onDestroy();

    }// onDestroy

    /**
     * Updates the host parent Activity to remove the reference of this Fragment.
     */
    @Override
    public void onDetach()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onDetachTrace);

        // Cleared so a click after detaching cannot reach the old activity; IntensityClickListener
        // checks for null.
        callbacks = null;

        super.onDetach();

    }// onDetach

    /**
     * Pauses the Fragment, because another Fragment is displayed on top of this one.
     * Allows the current active Fragment to work with this one.
     */
    @Override
    public void onPause()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onPauseTrace);

        // The ad view is paused and resumed together with the fragment.
        adsView.pause();

        super.onPause();

    }// onPause

    /**
     * Resume the function of displaying Fragment after it gets back to functioning state after being paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onResumeTrace);

        adsView.resume();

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
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().intensitiesFragment, FunctionTracer.getInstance().onSaveInstanceStateTrace);

    }// onSaveState

    /** Message thrown when the host activity does not implement the callbacks. */
    private final String castErrorMessage = "Activity must implement Callbacks.";

    private ViewGroup rootView;
    private ImageView[] titleImages;
    private RelativeLayout[] titleLayouts;

	private DisplayMetrics metrics;
    private GridView grid;

    ItemListAdapter adapter;
    SelectionListener callbacks;

    private String[] categoryNames;

    private AdView adsView;

}// class IntensitiesFragment
