/*
 * Runs the media download and mirrors its status into DownloadService. doInBackground waits 250
 * ms, cancels any pending space check and clears its snapshot fields. It then registers itself
 * with the downloader as status listener and starts it. Each onStatusChanged copies the reported
 * DownloadInfo into the task's fields and calls publishProgress. onProgressUpdate then runs on the
 * UI thread, posts any one-off notices and writes the values into the static fields that the
 * broadcast and notification handlers read.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.R;

class DownloadProgressTask extends AsyncTask<Void, Void, Void> implements StatusListener {
	final DownloadService service;
	
	private int progress;
	private boolean lostConnection;
	private boolean externalUnmounted;
	private boolean imagesOneVideo;
	private boolean allDone;
	private boolean allDoneShown;
	
	DownloadProgressTask(DownloadService service) {
		this.service = service;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		// Slow down
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// An interrupt during the pause, such as one from cancel(true), returns here before
			// the downloader is started.
			return null;
		}

		// Cleanup
		if (service.spaceCheckTask != null) {
			// Space checking ends once downloading begins, so the stored space-check task is
			// cancelled and dropped.
			service.spaceCheckTask.cancel(true);
			service.spaceCheckTask = null;
		}
		
		// Initialize
		progress = 0;
		lostConnection = false;
		externalUnmounted = false;
		imagesOneVideo = false;
		allDone = false;
		allDoneShown = false;

		// Execute
		service.downloader.setDownloadingCallbacks(this);
		service.downloader.start();

		return null;
	}

	@Override
	public void onStatusChanged(DownloadInfo info) {
		progress = info.progress;
		lostConnection = info.lostConnection;
		externalUnmounted = info.externalUnmounted;
		imagesOneVideo = info.imagesOneVideo;
		allDone = info.allDone;
		// publishProgress passes no values, so onProgressUpdate reads the fields set just above.
		// It posts nothing once the task has been cancelled.
		publishProgress();
	}
	
	@Override
	protected void onProgressUpdate(Void... params) {
		// allDoneShown makes the all-done notice appear only once, on the first update with
		// allDone true, even when later updates still report it.
		if (!allDoneShown && allDone) {
			service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_title))
				.setTicker(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_ticker))
				.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text))
				.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true).setContentIntent(service.contentIntent);
			service.notificationManager.notify(1, service.notificationBuilder.build());
			allDoneShown = true;
		} else {
			// DownloadService still holds the previous update's values at this point, because they
			// are overwritten only at the end of this method. So the notice fires only on a change
			// from false to true: previous false and new true shows it, and the next update with
			// both true does not.
			if (lostConnection != DownloadService.lostConnection && lostConnection) {
				service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_title))
					.setTicker(service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_ticker))
					.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_lost_connection_content_text))
					.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true).setContentIntent(service.contentIntent);
				service.notificationManager.notify(1, service.notificationBuilder.build());
			} else if (externalUnmounted != DownloadService.externalUnmounted && externalUnmounted) {
				service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_title))
					.setTicker(service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_ticker))
					.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_external_unmounted_content_text))
					.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true).setContentIntent(service.contentIntent);
				service.notificationManager.notify(1, service.notificationBuilder.build());
			}
		}

		// State intermediate fields
		DownloadService.progress = progress;
		DownloadService.lostConnection = lostConnection;
		DownloadService.externalUnmounted = externalUnmounted;
		DownloadService.imagesOneVideo = imagesOneVideo;
		DownloadService.allDone = allDone;
	}
}
