/*
 * Checks on a worker thread that storage has room for the service's pending download, then updates
 * the DownloadService from the main thread. checkSpace compares the downloader's required space
 * with free space; if it is short, it measures stored images and videos, deletes them all and
 * measures free space again. onSpaceChecked then shows either a failure notification with the
 * required size or a downloading notification at 0%, and only in the second case starts a new
 * DownloadProgressTask. Slots 0 to 3 of sizes and units hold the required, free, image and video
 * sizes.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.R;

class SpaceCheckTask extends
		AsyncTask {

	private long[] sizes;
	private String[] units;
	private boolean hasSpace;
	final DownloadService service;

	SpaceCheckTask(DownloadService s) {
		super();
		sizes = new long[4];
		units = new String[4];
		hasSpace = false;
		service = s;
	}

	private long toKilobytes(long bytes) {
		return bytes / 1024;
	}

	/**
	 * Steps the value up one unit per 1024, and each check needs the unit set by the one before,
	 * so their order matters; integer division truncates, e.g. 5000000 B becomes 4882 KB and then
	 * 4 MB, and exactly 1024 stays in the lower unit. GB is the largest unit reached.
	 */
	private void scaleToLargestUnit(int index) {
		if (sizes[index] > 0 && sizes[index] > 1024 && units[index].equals("B")) {
			sizes[index] = toKilobytes(sizes[index]);
			units[index] = "KB";
		}
		if (sizes[index] > 0 && sizes[index] > 1024
				&& units[index].equals("KB")) {
			sizes[index] = toKilobytes(sizes[index]);
			units[index] = "MB";
		}
		if (sizes[index] > 0 && sizes[index] > 1024
				&& units[index].equals("MB")) {
			sizes[index] = toKilobytes(sizes[index]);
			units[index] = "GB";
		}
	}

	protected Void checkSpace(Void... params) {
		long requiredSpace = 0;
		long free = 0;

		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (service.spaceTask != null) {
			service.spaceTask.cancel(true);
			service.spaceTask = null;
		}

		requiredSpace = service.downloader.getRequiredSpace();

		free = MediaFileStore.getInstance(service.getApplicationContext())
				.getFreeSpace(service.getApplicationContext());

		sizes[0] = requiredSpace;
		sizes[1] = free;
		units[0] = "B";
		units[1] = "B";
		for (int i = 0; i < 2; i++) {
			scaleToLargestUnit(i);
		}

		// Not enough room: delete the stored media and measure again
		if (requiredSpace >= free) {
			// The image and video totals are recorded in slots 2 and 3 before anything is deleted.
			long imageSize = MediaFileStore.getInstance(service.getApplicationContext())
					.getTotalSize(service.getApplicationContext(), MediaType.IMAGE);
			long videoSize = MediaFileStore.getInstance(service.getApplicationContext())
					.getTotalSize(service.getApplicationContext(), MediaType.VIDEO);
			sizes[2] = imageSize;
			sizes[3] = videoSize;
			units[2] = "B";
			units[3] = "B";
			for (int i = 2; i < 4; i++) {
				scaleToLargestUnit(i);
			}

			MediaFileStore.getInstance(service.getApplicationContext()).deleteAll(
					service.getApplicationContext(), MediaType.IMAGE);
			MediaFileStore.getInstance(service.getApplicationContext()).deleteAll(
					service.getApplicationContext(), MediaType.VIDEO);

			free = MediaFileStore.getInstance(service.getApplicationContext()).getFreeSpace(service.getApplicationContext());
			sizes[1] = free;
			units[1] = "B";
			scaleToLargestUnit(1);

			// Strictly less: 100 bytes required with 100 free still counts as no space.
			if (requiredSpace < free) {
				hasSpace = true;
			}
		} else {
			// There is already enough room, so nothing is deleted.
			hasSpace = true;
		}

		return null;
	}

	protected void onSpaceChecked(Void result) {

		// Only the required size is shown, as number and unit with no space between, e.g. "4MB".
		String size = sizes[0] + units[0];
		DownloadService.message = size;

		// On failure no download starts; notification id 1 is ongoing and shared with the success
		// branch, so each replaces the other.
		if (!hasSpace) {
			DownloadService.serviceState = DownloadService.SERVICE_STATE_PROVIDING_SPACE_FAILED;
			FunctionTracer.getInstance().logInfo(
					FunctionTracer.getInstance().downloadService,
					"SERVICE_STATE_PROVIDING_SPACE_FAILED");
			service.notificationBuilder
					.setContentTitle(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_providing_space_failed_content_title))
					.setTicker(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_providing_space_failed_ticker))
					.setContentText(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_providing_space_failed_content_text)
									+ size
									+ service.getResources()
											.getString(
													com.fennenor.befit.R.string.notification_text_download_service_started_providing_space_failed_content_text_2))
					.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false)
					.setOngoing(true).setContentIntent(service.contentIntent);
			service.notificationManager.notify(1,
					service.notificationBuilder.build());
		}

		// The arrays are cleared here, so this instance cannot report again; an AsyncTask runs
		// only once anyway.
		if (sizes != null) {
			sizes = null;
		}
		
		if (units != null) {
			for (int i = 0; i < units.length; i++) {
				units[i] = null;
			}
			units = null;
		}

		// The static service flags and progress are reset before the notification is built, so it
		// shows 0%.
		if (hasSpace) {
			DownloadService.serviceState = DownloadService.SERVICE_STATE_DOWNLOADING;
			DownloadService.progress = 0;
			DownloadService.lostConnection = false;
			DownloadService.externalUnmounted = false;
			DownloadService.imagesOneVideo = false;
			DownloadService.allDone = false;
			FunctionTracer.getInstance().logInfo(
					FunctionTracer.getInstance().downloadService,
					"SERVICE_STATE_DOWNLOADING");
			service.notificationBuilder
					.setContentTitle(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_downloading_exercises_content_title))
					.setTicker(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_downloading_exercises_ticker))
					.setContentText(
							service.getResources()
									.getString(
											com.fennenor.befit.R.string.notification_text_download_service_started_downloading_exercises_content_text)
									+ DownloadService.progress + "%")
					.setSmallIcon(R.drawable.ic_download_service)
					.setProgress(100, DownloadService.progress, false)
					.setOngoing(true).setContentIntent(service.contentIntent);
			service.notificationManager.notify(1,
					service.notificationBuilder.build());

			// Any earlier DownloadProgressTask is cancelled first, so service.downloadTask holds
			// only the one just started.
			if (service.downloadTask != null) {
				service.downloadTask.cancel(true);
				service.downloadTask = null;
			}
			service.downloadTask =  new DownloadProgressTask(service);
			service.downloadTask.execute(new Void[0]);
		}

	}

	/**
	 * Runs checkSpace on the worker thread; onPostExecute below hands the result to onSpaceChecked
	 * on the main thread.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		return checkSpace((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSpaceChecked((Void) result);
	}
}
