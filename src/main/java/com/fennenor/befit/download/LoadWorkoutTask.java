/*
 * Builds the workout plan off the main thread and then picks the next step. doInBackground waits
 * 250 ms and runs WorkoutPlanner with the service's categories, intensity id and duration id. It
 * stores the results in DownloadService's static workout fields. Planner progress reaches
 * DownloadService.progress through onProgress and onProgressUpdate. onPostExecute sets LOADING and
 * then, depending on the network-mode setting, either starts ProvideSpaceTask or marks the
 * download as all done.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.data.ProgressListener;
import com.fennenor.befit.data.WorkoutPlanner;

class LoadWorkoutTask extends AsyncTask<Void, Integer, Void> implements ProgressListener {
	final DownloadService service;
	
	LoadWorkoutTask(DownloadService service) {
		this.service = service;
	}
	
	@Override
	protected Void doInBackground(Void... v) {

		// Slow down
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			// Unlike in DownloadProgressTask, an interrupted pause here still goes on to build the
			// plan.
			e.printStackTrace();
		}

		// Initialize
		WorkoutPlanner planner = new WorkoutPlanner(this, service.getApplicationContext(), service.categories, service.intensityId, service.durationId);
		// These are the values ACTION_WORKOUT_DATA broadcasts. totalWorkoutTimesLeft gets its own
		// array, for example a new int[3] for three result values, so it does not share
		// planner.resultValues.
		DownloadService.exerciseIds = planner.getResultIds();
		DownloadService.exerciseTime = planner.firstBlockSpan;
		DownloadService.workoutDuration = planner.secondBlockMinutes;
		DownloadService.totalWorkoutTime = planner.filledSeconds;
		DownloadService.totalWorkoutTimesLeft = new int[planner.resultValues.length];
		System.arraycopy(planner.resultValues, 0, DownloadService.totalWorkoutTimesLeft, 0, planner.resultValues.length);

		return null;
	}

	@Override
	public void onProgress(int progress) {
		publishProgress(progress);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread and only if the task was not cancelled, so a cancelled load never
		// advances the state.
		DownloadService.serviceState = DownloadService.SERVICE_STATE_LOADING;
		DownloadService.progress = 0;
		FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "SERVICE_STATE_LOADING");

		// With this setting off, space provisioning is skipped. The service goes straight to
		// DOWNLOADING with progress 100 and allDone true, which NotificationHandler shows as the
		// all-done notice that can be dismissed.
		boolean networkMode = PreferenceStore.getInstance(service.getApplicationContext()).getBoolean(AppSettings.getInstance().networkModeSetting);
		if (networkMode) {
			// With provisioning on, LOADING stays set while ProvideSpaceTask runs. That task's
			// percent fills DownloadService.progress, which NotificationHandler shows with the
			// loading text.
			if (service.spaceTask != null) {
				service.spaceTask.cancel(true);
				service.spaceTask = null;
			}
			service.spaceTask = new ProvideSpaceTask(service);
			service.spaceTask.execute();
		} else {
			DownloadService.serviceState = DownloadService.SERVICE_STATE_DOWNLOADING;
			service.notificationBuilder.setContentTitle(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_title))
				.setTicker(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_ticker))
				.setContentText(service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text))
				.setSmallIcon(R.drawable.ic_download_service).setProgress(0, 0, false).setOngoing(true).setContentIntent(service.contentIntent);
			service.notificationManager.notify(1, service.notificationBuilder.build());

			// The flags are written directly here because no DownloadProgressTask runs in this
			// branch to mirror them.
			DownloadService.progress = 100;
			DownloadService.lostConnection = false;
			DownloadService.externalUnmounted = false;
			DownloadService.imagesOneVideo = true;
			DownloadService.allDone = true; 
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... percentages) {
		DownloadService.progress = percentages[0];
	}
}
