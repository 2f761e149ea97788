/*
 * Keeps two parallel lists, one DownloadItem and one DownloadProgress per queued file, matched by
 * index because addItem appends to both. refreshStatus sets each progress from whether its file is
 * already stored, and the size and completion queries then read both lists by that shared index.
 * Out-of-range positions return null rather than throwing.
 */
package com.fennenor.befit.download2;

import android.content.Context;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue
{
    private List<DownloadItem> items = new ArrayList<DownloadItem>();
    private List<DownloadProgress> progresses = new ArrayList<DownloadProgress>();

    public DownloadItem getItem(int position)
    {
        return  (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    /**
     * After clear both lists are null, so callers drop the instance and create a new
     * DownloadQueue, as rebuildQueues does.
     */
    public void clear()
    {
        if (items != null)
        {
            items.clear();
            items = null;
        }

        if (progresses != null)
        {
            progresses.clear();
            progresses = null;
        }
    }

    public void addItem(final long id, final String url, final String fileName, final long size, final MediaType type)
    {
        this.items.add(new DownloadItem(id, url, fileName, size, type));
        this.progresses.add(new DownloadProgress(0));
    }

    // Marks items whose files already exist as complete
    public void refreshStatus(final Context context)
    {
        // Existence is checked for every item first, then written into progresses in the same
        // order, so each file ends at either 0 or 100, never in between.
        boolean[] results;

        results = new boolean[items.size()];

        int i = 0;

        for (DownloadItem item : items)
        {
            results[i++] = MediaFileStore.getInstance(context).exists(context, item.fileName, item.type);
        }

        i = 0;

        for (DownloadProgress progress : progresses)
        {
            if (results[i++])
                progress.setPercent(100);
            else
                progress.setPercent(0);
        }
    }

    public int getItemCount()
    {
        return items.size();
    }

    public DownloadProgress getProgress(int position)
    {
        return  (position < 0 || position >= progresses.size()) ? null : progresses.get(position);
    }

    /**
     * Integer mean of all percents, truncated: three items at 100, 100 and 0 give 200 / 3 = 66. An
     * empty queue returns 0 because the sum is 0 and the division is skipped.
     */
    public int getAverageProgress()
    {
        int result = 0;

        for (DownloadProgress progress : progresses)
        {
            result += progress.percent;
        }

        if (result != 0)
            result = result / progresses.size();

        return result;
    }

    /**
     * An empty queue counts as complete, since the loop never runs and result stays true.
     */
    public boolean isComplete()
    {
        boolean result = true;

        for (DownloadProgress progress : progresses)
        {
            result = progress.isComplete();

            if (result == false)
                break;
        }

        return result;
    }

    /**
     * Sums the bytes of items not yet at 100, so after refreshStatus only files missing from
     * storage are counted.
     */
    public long getRemainingSize()
    {
        long result = 0;

        int i = 0;

        for (i = 0; i < items.size(); i++)
        {
            if ( ! progresses.get(i).isComplete())
                result += items.get(i).size;
        }

        return result;
    }
}
