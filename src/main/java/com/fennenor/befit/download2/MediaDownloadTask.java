/*
 * Runs on a background thread once setup is done, walking the static image queue and then the
 * video queue by index and calling execute on a new ItemDownload for each position. Cancellation
 * is checked before every item and between the two queues. A finished flag for each media type is
 * set in Service.serviceState, and a run that is not cancelled ends with the all-done notification
 * texts and step 8.
 */
package com.fennenor.befit.download2;

import android.os.AsyncTask;
import android.util.Log;

import com.fennenor.befit.R;

/**
 * Starts one ItemDownload per queue item, all images first, then all videos.
 */
class MediaDownloadTask extends AsyncTask<Void, Void, Void>
{
    final Service service;

    MediaDownloadTask(final Service service)
    {
        super();

        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        return downloadAll(args);
    }

    protected Void downloadAll(Void... args)
    {
        Log.d(Thread.currentThread().getName(), "IMAGE_DOWNLOAD_STARTED");

        // The condition reads the queue count on every pass, so a cancellation stops any further
        // items from being started.
        for (int i = 0; ! isCancelled() && i < Service.imageQueue.getItemCount(); i++)
        {
            new ItemDownload(this, i, Service.imageQueue).execute();
        }

        if (isCancelled())
            Log.d(Thread.currentThread().getName(), "IMAGE_DOWNLOAD_INTERRUPTED");

        // Images are flagged finished even when the loop stopped because of cancellation.
        Service.serviceState.setImagesFinished(true);

        Log.d(Thread.currentThread().getName(), "IMAGE_DOWNLOAD_FINISHED");

        // A cancelled run never sets the video flag or step 8, so the step stays as it was.
        if (! isCancelled())
        {
            Log.d(Thread.currentThread().getName(), "VIDEO_DOWNLOAD_STARTED");

            for (int i = 0; ! isCancelled() && i < Service.videoQueue.getItemCount(); i++)
            {
                new ItemDownload(this, i, Service.videoQueue).execute();
            }

            if (isCancelled())
                Log.d(Thread.currentThread().getName(), "VIDEO_DOWNLOAD_INTERRUPTED");

            Service.serviceState.setVideosFinished(true);

            Log.d(Thread.currentThread().getName(), "VIDEO_DOWNLOAD_FINISHED");

            Service.notificationHelper.update(
                    Service.notificationHelper.isOngoing(),
                    Service.notificationHelper.getContentIntent(),
                    this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_title),
                    this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text),
                    this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_ticker),
                    Service.notificationHelper.getIcon());

            Service.serviceState.setStep(8);
        }

        return null;
    }
}
