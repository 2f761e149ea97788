/*
 * Turns each message into a progress report. It reads the shared Service state and queues, folds
 * image and video progress into one percent, and broadcasts the state locally with action "a". On
 * every second message it also refreshes the Service's notification. It depends on static fields
 * of Service and returns early while the Service or its state is missing.
 */
package com.fennenor.befit.download2;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.R;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler {

    /**
     * Weak so that a pending message does not keep the Service alive; once the Service is
     * collected, handleMessage does nothing.
     */
    private final WeakReference serviceRef;

    public UpdateHandler(Service service) {
        serviceRef = new WeakReference(service);
    }

    @Override
    public void handleMessage(Message msg) {
        Service service = (Service) serviceRef.get();
        if (null == service) {
            return;
        }

        if (null == Service.serviceState) {
            return;
        }

        // With either queue missing, the percent and finished flags keep their last values, but
        // the broadcast below still goes out.
        if (null != Service.imageQueue && null != Service.videoQueue) {
            // imagesFinished follows the image queue and videosFinished follows the video queue,
            // each by its own completeness.
            Service.serviceState.setImagesFinished(Service.imageQueue.isComplete());
            Service.serviceState.setVideosFinished(Service.videoQueue.isComplete());
            int sumPercent = 0;
            int imageAveragePercent = Service.imageQueue.getAverageProgress();
            sumPercent += imageAveragePercent;
            int videoAveragePercent = Service.videoQueue.getAverageProgress();
            sumPercent += videoAveragePercent;

            // Integer average of the two queues: for example, images 80 and videos 45 give 125 / 2
            // = 62.
            Service.serviceState.setPercent(sumPercent / 2);
        }

        // notify activity about service state
        Intent intent = new Intent("com.fennenor.befit.a.service.action.a");
        // Extras "i" to "o" carry the step, size text, percent, the two error flags and the two
        // finished flags.
        intent.putExtra("i", Service.serviceState.getStep());
        intent.putExtra("j", Service.serviceState.getSizeText());
        intent.putExtra("k", Service.serviceState.getPercent());
        intent.putExtra("l", Service.serviceState.isConnectionLost());
        intent.putExtra("m", Service.serviceState.isExternalUnmounted());
        intent.putExtra("n", Service.serviceState.isImagesFinished());
        intent.putExtra("o", Service.serviceState.isVideosFinished());

        Service.broadcastManager.sendBroadcast(intent);

        // only update notification on every second message
        service.messageCount++;
        if (service.messageCount >= 2) {
            // messageCount lives on the Service, so the count carries across messages: it runs 1,
            // then 2, then back to 0.
            service.messageCount = 0;

            if (null != service.notificationBuilder && (null != service.notificationManager && null != Service.notificationHelper)) {
                // Branch order matters. Step 7 with no error shows the percent, and connection
                // loss outranks an unmounted store. Step 8 shows the done text only when neither
                // error flag is set.
                if ((Service.serviceState.getStep() == 7) && ((!Service.serviceState.isConnectionLost()) && (!Service.serviceState.isExternalUnmounted()))) {
                    // notify user about progress
                    Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(), service.getResources().getString(R.string.notification_text_download_service_started_downloading_exercises_content_text) + Service.serviceState.getPercent() + "%", Service.notificationHelper.getTicker(), Service.notificationHelper.getIcon());
                    Service.notificationHelper.setProgress(true, 100, Service.serviceState.getPercent(), Service.notificationHelper.isIndeterminate());
                } else if (Service.serviceState.isConnectionLost()) {
                    Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(), service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_text), Service.notificationHelper.getTicker(), Service.notificationHelper.getIcon());
                    Service.notificationHelper.setProgress(false, 0, 0, false);
                } else if (Service.serviceState.isExternalUnmounted()) {
                    Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(), service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_text), Service.notificationHelper.getTicker(), Service.notificationHelper.getIcon());
                    Service.notificationHelper.setProgress(false, 0, 0, false);
                } else if (Service.serviceState.getStep() == 8) {
                    Service.notificationHelper.update(Service.notificationHelper.isOngoing(), Service.notificationHelper.getContentIntent(), Service.notificationHelper.getContentTitle(), service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text), Service.notificationHelper.getTicker(), Service.notificationHelper.getIcon());
                    Service.notificationHelper.setProgress(false, 0, 0, false);
                }

                // Posted even when no branch matched, reusing the helper's current content;
                // notifying with an id already shown replaces that notification rather than adding
                // one.
                service.notificationManager.notify(Service.notificationHelper.getId(), Service.notificationHelper.build(service.notificationBuilder));
            }
        }
    }
}
