/*
 * Builds the history list. The constructor creates and initializes a DownloadManager, stores it on
 * the fragment, then adds one HistoryItem for each exercise the database helper returns. Each row
 * builds its own view and reports its own view type, and a row whose screenshot is not yet on the
 * device queues it through fragment.downloader. When downloads finish, the list is refreshed so
 * the rows can load the new files.
 */
package com.fennenor.befit.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.download.DownloadListener;
import com.fennenor.befit.download.DownloadManager;
import com.fennenor.befit.model.FileEntry;

import java.util.List;

public class HistoryAdapter extends ArrayAdapter implements DownloadListener
{
	public HistoryAdapter(HistoryFragment fragment, Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);

        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);

        // The downloader is stored on the fragment before any row exists, because each HistoryItem
        // reaches it through adapter.fragment.downloader when it draws.
        fragment.downloader = new DownloadManager(this, context);
        fragment.downloader.initialize();

        ExerciseDatabaseHelper exercisesDbHelper = ExerciseDatabaseHelper.getInstance(fragment.getActivity());
        List<FileEntry> exerciseList = exercisesDbHelper.getExercises();

        // Rows keep the order the database helper returns the entries in.
        for (FileEntry entry : exerciseList)
            this.add(new HistoryItem(this, entry.exerciseId, entry.title, entry.timestamp, entry.workedOut));

    }// default constructor

    /**
     * Stops downloading of current files.
     */
    public void stopDownloading()
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, "stopDownloadingIfRunning");

        if (fragment.downloader != null)
            fragment.downloader.stop();

        // The reference is cleared after stopping, so a second call skips stop() because of the
        // null check above.
        fragment.downloader = null;

    }// stopDownloading

    @Override
    public void onDownloadsFinished(String[] filesOnSdCard)
    {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().historyFragment, "oneDone");

        // fragment.adapter is null once HistoryFragment.onDestroy has run, so a callback that
        // arrives later does nothing.
        if (fragment.adapter != null)
        {
            // Refreshing makes the list call getView again, so each row still without a thumbnail
            // checks storage once more.
            fragment.adapter.notifyDataSetChanged();
        }

    }// onDownloadsFinished

    ///
    /// ArrayAdapter implementation.
    ///

    @Override
    public int getItemViewType(int position)
    {
        return (((HistoryRow)getItem(position)).getViewType());

    }// getItemViewType

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return (((HistoryRow)getItem(position)).createView(inflater, convertView, parent));

    }// getView

    @Override
    public int getViewTypeCount()
    {
        // RowType holds only ITEM, so this is 1; getItemViewType must return an ordinal below this
        // count.
        return (RowType.values().length);

    }// getViewTypeCount

    private LayoutInflater inflater;

    final HistoryFragment fragment;

}// HistoryAdapter
