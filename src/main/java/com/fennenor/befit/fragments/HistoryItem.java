/*
 * Holds one exercise's history entry and draws its list row. The title, summary and worked count
 * are written into the row's text views. The thumbnail is loaded lazily: if the screenshot file is
 * already stored it is decoded and cached in the item; otherwise a download is queued and the
 * image stays empty until a later redraw finds the file.
 */
package com.fennenor.befit.fragments;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.R;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.model.IntensityEntry;

public class HistoryItem implements HistoryRow
{
    /**
     * HistoryAdapter passes a FileEntry's exerciseId, title, timestamp and workedOut, in that order.
     */
    public HistoryItem(HistoryAdapter adapter, long exerciseId, String title, String details, String workedCount)
    {
        this.adapter = adapter;

        this.exerciseId= exerciseId;
        this.title = title;
        this.summary = details;
        this.workedCount = workedCount;
        // The thumbnail starts empty and is filled by createView only once the file exists.
        this.thumbnail = null;

    }// default constructor

    ///
    /// HistoryRow implementation.
    ///

    public int getViewType()
    {
        // ITEM is the only RowType, so its ordinal is 0.
        return RowType.ITEM.ordinal();

    }// getViewType

    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        // The passed-in convertView is replaced by a freshly inflated layout, so a recycled row
        // view is never reused.
        convertView = inflater.inflate(R.layout.list_item_history, parent, false);
        convertView.setOnClickListener(null);

        HistoryViewHolder viewHolder = (HistoryViewHolder)convertView.getTag();

        if(viewHolder == null)
        {
            viewHolder = new HistoryViewHolder(adapter, convertView);
            convertView.setTag(viewHolder);

        }// if

        viewHolder.titleView.setText(this.title);

        // Two lines fit the text set below. For a summary "x" and a count "3", it reads "x" then
        // "worked num: 3".
        viewHolder.detailsView.setLines(2);
        viewHolder.detailsView.setText(this.summary + "\nworked num: " + this.workedCount);

        // Retrieve thumbnail.
        if (thumbnail == null)
        {
            ExerciseDatabaseHelper db = ExerciseDatabaseHelper.getInstance(adapter.fragment.getActivity());
            IntensityEntry screenshot = db.getUiScreenshot(this.exerciseId);

            // The screenshot, its path and its URL must all be present; otherwise the row shows no
            // image and queues nothing.
            if (screenshot != null && screenshot.path != null && screenshot.url != null)
            {
                // Check if file exists on the SD card.
                if (MediaFileStore.getInstance(adapter.fragment.getActivity()).exists(adapter.fragment.getActivity(), screenshot.path, MediaType.IMAGE))
                    this.thumbnail = Drawable.createFromPath(MediaFileStore.getInstance(adapter.fragment.getActivity()).getFile(adapter.fragment.getActivity(), screenshot.path, MediaType.IMAGE).getPath());

                else
                {
                    // The three one-element arrays line up by index, pairing URL, path and type,
                    // and the exercise id serves as the key.
                    adapter.fragment.downloader.add(String.valueOf(this.exerciseId), new String[] {screenshot.url}, new String[] {screenshot.path}, new MediaType[] {MediaType.IMAGE});
                    Log.d(this.getClass().getSimpleName(), "bitmap downloading.");
                }
            }
        }// if

        // Show thumbnail if available.
        if (thumbnail != null)
        {
            // This runs on every draw once the thumbnail is cached, not only right after reading
            // it from storage.
            Log.d(this.getClass().getSimpleName(), "bitmap loaded from SD.");
            viewHolder.imageView.setImageDrawable(thumbnail);
        }

        return (convertView);

    }// createView

    /**
     * Gives access to the fragment for its activity and its downloader.
     */
    final HistoryAdapter adapter;

    private final long exerciseId;
    private Drawable thumbnail;
    private final String title;
    private final String summary;
    private final  String workedCount;

}// HistoryItem
