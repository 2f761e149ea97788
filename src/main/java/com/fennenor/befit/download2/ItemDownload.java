/*
 * Downloads one queue item on the calling thread. A loop waits while the network is unusable or
 * external storage is unmounted, and otherwise calls FileDownloader.download, repeating until that
 * call returns 0 or the owning MediaDownloadTask reports cancellation. FileDownloader reports back
 * through onProgress, which turns byte counts into a percent stored in the item's progress entry
 * in the queue. Connection and mount flags live in the static Service.serviceState, and the
 * notification text changes only on entry into each state. An item left unfinished has its file
 * deleted and its percent reset to 0.
 */
package com.fennenor.befit.download2;

import android.util.Log;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.NetworkUtils;
import com.fennenor.befit.R;

/**
 * Runs the download of the queue's item at itemIndex. It retries until the download succeeds or the
 * owner is cancelled, and writes progress into the queue's entry for itemIndex.
 */
class ItemDownload implements ProgressListener {

    /**
     * Supplies the cancellation flag checked at the head of every pass, and the service whose
     * context and resources every check, notification and download uses.
     */
    final MediaDownloadTask owner;
    /**
     * The item and its progress entry are looked up in the queue by this index on every use rather
     * than cached.
     */
    private final int itemIndex;
    private final DownloadQueue queue;

    public ItemDownload(MediaDownloadTask owner, int itemIndex, DownloadQueue queue) {
        this.owner = owner;
        this.itemIndex = itemIndex;
        this.queue = queue;
    }

    /**
     * Blocks the calling thread until the item completes or the owner is cancelled; with no return
     * value, callers read the outcome from the progress entry, which is set to 100 after a
     * successful download and to 0 after cleanup.
     */
    public void execute() {
        Log.d(Thread.currentThread().getName(), "TASK_STARTED");

        // When the queue already reports this item complete, the loop is skipped and no cleanup
        // runs, so the finished file stays even if the owner is cancelled.
        boolean downloadFinished = false;

        // check if this item has finished
        if (queue.getProgress(itemIndex).isComplete()) {
            Log.d(Thread.currentThread().getName(), "TASK_ALREADY_FINISHED");
            downloadFinished = true;
        }
        // These are sampled once up front. After that they are refreshed only after a wait or a
        // failed attempt, never after a successful download.
        boolean connected = NetworkUtils.canUseNetwork(owner.service.getApplicationContext());
        boolean externalMounted = MediaFileStore.getInstance(owner.service.getApplicationContext()).isExternalStorageMounted();

        //while not cancelled and not finished
        while ((!owner.isCancelled()) && (!downloadFinished)) {
            Log.d(Thread.currentThread().getName(), "Connected:" + (connected ? "true" : "false"));

            // first check available connection
            if (!connected) {
                Log.d(Thread.currentThread().getName(), "TASK_CONNECTION_LOST");

                // connection is lost
                if (!Service.serviceState.isConnectionLost()) {
                    Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(),
                            owner.service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_text), owner.service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_ticker), Service.notificationHelper.getIcon());
                }
                Service.serviceState.setConnectionLost(true);

                try {
                    // Interrupts are swallowed, so cancellation is noticed only at the loop head.
                    // That means up to about a second of waiting, or the whole running download,
                    // before it takes effect.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // ignored
                }

                // Both values are refreshed after the wait so the next pass can move on to the
                // storage check or a download.
                connected = NetworkUtils.canUseNetwork(owner.service.getApplicationContext());
                Log.d(Thread.currentThread().getName(), "Connected:" + (connected ? "true" : "false"));
                externalMounted = MediaFileStore.getInstance(owner.service.getApplicationContext()).isExternalStorageMounted();
            } else {
                if (!externalMounted) {
                    Log.d(Thread.currentThread().getName(), "TASK_EXTERNAL_UNMOUNTED");

                    // external storage unmounted
                    if (!Service.serviceState.isExternalUnmounted()) {
                        Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(),
                                owner.service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_text), owner.service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_ticker), Service.notificationHelper.getIcon());
                    }
                    // The network is usable here, so a lost-connection state is cleared before the
                    // unmounted state is recorded.
                    Service.serviceState.setConnectionLost(false);
                    Service.serviceState.setExternalUnmounted(true);

                    // wait before checking again
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // ignored
                    }

                    connected = NetworkUtils.canUseNetwork(owner.service.getApplicationContext());
                    Log.d(Thread.currentThread().getName(), "Connected:" + (connected ? "true" : "false"));
                    externalMounted = MediaFileStore.getInstance(owner.service.getApplicationContext()).isExternalStorageMounted();
                } else {
                    Log.d(Thread.currentThread().getName(), "TASK_DOWNLOAD_STARTED");

                    // all good - let's download...
                    Service.serviceState.setConnectionLost(false);
                    Service.serviceState.setExternalUnmounted(false);
                    // Per the log tags, -1 means an IO exception, -2 another exception and 0
                    // success. Any other value matches no branch and starts a new attempt at once,
                    // without waiting or re-checking.
                    int result = FileDownloader.download(this, owner.service.getApplicationContext(), queue.getItem(itemIndex).url, queue.getItem(itemIndex).fileName, queue.getItem(itemIndex).type);
                    // Both failure codes take the same path, differing only in the log tag: wait
                    // one second, then re-sample network and storage so that a failure caused by
                    // either is routed to its waiting branch on the next pass.
                    if (result == -1) {
                        Log.d(Thread.currentThread().getName(), "RESULT_FAILED_DOWNLOAD_IO_EXCEPTION");

                        // try recover after some time
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // ignored
                        }

                        connected = NetworkUtils.canUseNetwork(owner.service.getApplicationContext());
                        Log.d(Thread.currentThread().getName(), "Connected:" + (connected ? "true" : "false"));
                        externalMounted = MediaFileStore.getInstance(owner.service.getApplicationContext()).isExternalStorageMounted();
                    }
                    else if (result == -2) {
                        Log.d(Thread.currentThread().getName(), "RESULT_FAILED_DOWNLOAD_EXCEPTION");

                        // try recover after some time
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // ignored
                        }

                        connected = NetworkUtils.canUseNetwork(owner.service.getApplicationContext());
                        Log.d(Thread.currentThread().getName(), "Connected:" + (connected ? "true" : "false"));
                        externalMounted = MediaFileStore.getInstance(owner.service.getApplicationContext()).isExternalStorageMounted();
                    }
                    else if (result == 0) {
                        Log.d(Thread.currentThread().getName(), "RESULT_SUCCESS");

                        // Setting the flag ends the loop and also skips the cleanup below.
                        downloadFinished = true;
                        // Progress is set to 100 explicitly so completion does not depend on the
                        // last onProgress call reaching max.
                        queue.getProgress(itemIndex).setPercent(100);
                    }

                    Log.d(Thread.currentThread().getName(), "TASK_DOWNLOAD_ENDED");
                }
            }
        }

        // cleanup if not finished
        if (!downloadFinished) {
            Log.d(Thread.currentThread().getName(), "INTERRUPTED_NOT_FINISHED");
            MediaFileStore.getInstance(owner.service.getApplicationContext()).deleteFile(owner.service.getApplicationContext(), queue.getItem(itemIndex).fileName, queue.getItem(itemIndex).type);
            queue.getProgress(itemIndex).setPercent(0);
        }

        Log.d(Thread.currentThread().getName(), "TASK_ENDED");
    }

    /**
     * Progress callback used by FileDownloader during download; synchronized on this instance, so
     * concurrent calls write their percent one at a time.
     */
    @Override
    public synchronized void onProgress(int current, int max) {
        // For example, 512 of 2048 gives 25, and integer division truncates. Without a known
        // length (-1 or 0) the percent stays 0.
        int progressPercent = max > 0 ? (current * 100) / max : 0;
        queue.getProgress(itemIndex).setPercent(progressPercent);
    }

}
