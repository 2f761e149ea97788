/*
 * Rebuilds the service's ongoing notification, id 1, from DownloadService's static state each time
 * it receives a message. The content of the message is not used. The handler holds the service
 * weakly and does nothing until both the shared notification builder and the notification manager
 * exist, which is after ACTION_CREATE. Each state maps to a title, a text and a progress bar, and
 * in the downloading state the flags are checked in a fixed priority order. Because the builder is
 * shared with the service and the tasks, any field a branch leaves unset keeps its earlier value.
 */
package com.fennenor.befit.download;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;

import java.lang.ref.WeakReference;

class NotificationHandler extends Handler {
	private final WeakReference serviceRef;
	
	public NotificationHandler(DownloadService service) {
		serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message message) {
		DownloadService service = (DownloadService) serviceRef.get();
		if (service != null) {

			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "notify");

			// notificationBuilder exists from onCreate, but notificationManager exists only from
			// ACTION_CREATE, and onDestroy clears both. So messages that arrive before creation or
			// after destroy change nothing.
			if (service.notificationBuilder != null && service.notificationManager != null) {

				// CREATED and PROVIDING_SPACE_FAILED have no branch here; in those states the
				// notification keeps whatever was set last.
				if (DownloadService.serviceState == DownloadService.SERVICE_STATE_INITIALIZING) {
					// Shows a determinate bar out of 100 with the percent added to the text. For
					// example, progress 42 gives a bar at 42 and text ending in "42%".
					service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_initialization_content_title))
							.setContentText(
									service.getResources().getString(R.string.notification_text_download_service_started_initialization_content_text) + DownloadService.progress + "%")
							.setSmallIcon(R.drawable.ic_download_service).setProgress(100, DownloadService.progress, false).setOngoing(true).setContentIntent(service.contentIntent);
					service.notificationManager.notify(1, service.notificationBuilder.build());
				} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_LOADING) {
					// In this state DownloadService.progress comes from ProvideSpaceTask, so the
					// bar tracks downloader initialization.
					service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_loading_content_title))
							.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_loading_content_text) + DownloadService.progress + "%")
							.setSmallIcon(R.drawable.ic_download_service).setProgress(100, DownloadService.progress, false).setOngoing(true).setContentIntent(service.contentIntent);
					service.notificationManager.notify(1, service.notificationBuilder.build());
				} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_PROVIDING_SPACE) {
					// No percent is shown here, and the final true argument makes the bar
					// indeterminate.
					service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_providing_space_content_title))
							.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_providing_space_content_text))
							.setSmallIcon(R.drawable.ic_download_service).setProgress(100, 0, true).setOngoing(true).setContentIntent(service.contentIntent);
					service.notificationManager.notify(1, service.notificationBuilder.build());
				} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_DOWNLOADING) {

					// The flags are checked in this order: allDone, lost connection, unmounted
					// storage, images with one video, then plain exercises. For example, with
					// allDone and lostConnection both true, the all-done text is shown.
					if (DownloadService.allDone) {
						
						// This branch sets ongoing to false, while every other branch keeps the
						// notification ongoing.
						service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_title))
							.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text))
							.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(false).setContentIntent(service.contentIntent);
						service.notificationManager.notify(1, service.notificationBuilder.build());
					
					} else if (DownloadService.lostConnection) {
						
						// setProgress(0, 0, false) removes the bar while the connection is lost.
						service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_title))
							.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_text))
							.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true).setContentIntent(service.contentIntent);
						service.notificationManager.notify(1, service.notificationBuilder.build());

					} else if (DownloadService.externalUnmounted) {

						// No content intent is set here, so the builder keeps the one set by an
						// earlier build.
						service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_title))
							.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_text))
							.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true);
						service.notificationManager.notify(1, service.notificationBuilder.build());
						
					} else if (DownloadService.imagesOneVideo) {
						
						// Uses the same percent display as the exercises branch below, with a
						// different title and text.
						service.notificationBuilder.setContentTitle(
								service.getResources().getString(R.string.notification_text_download_service_started_downloading_images_1_video_content_title))
								.setContentText(
										service.getResources().getString(R.string.notification_text_download_service_started_downloading_images_1_video_content_text)
												+ DownloadService.progress + "%").setSmallIcon(R.drawable.ic_download_service).setProgress(100, DownloadService.progress, false).setOngoing(true)
								.setContentIntent(service.contentIntent);
						service.notificationManager.notify(1, service.notificationBuilder.build());

					} else {
						service.notificationBuilder
								.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_exercises_content_title))
								.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_exercises_content_text)
										+ DownloadService.progress + "%").setSmallIcon(R.drawable.ic_download_service).setProgress(100, DownloadService.progress, false).setOngoing(true)
								.setContentIntent(service.contentIntent);
						service.notificationManager.notify(1, service.notificationBuilder.build());
					}
				}
			}
		}
	}
}
