/*
 * Runs downloader initialization in the background and then starts the space check.
 */
package com.fennenor.befit.download;

import android.os.AsyncTask;

import com.fennenor.befit.FunctionTracer;

/**
 * Initializes the downloader for exerciseIds and reports its percent as progress. When done, it
 * hands over to SpaceCheckTask in PROVIDING_SPACE.
 */
class ProvideSpaceTask extends AsyncTask<Void, Integer, Void> implements PercentListener {
	final DownloadService service;
	
	ProvideSpaceTask(DownloadService service) {
		this.service = service;
	}
	
	@Override
	protected Void doInBackground(Void... v) {

		// Slow down
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Cleanup
		if (service.loadTask != null) {
			// This task is started from loadTask's onPostExecute, so loadTask has already finished
			// and cancelling it stops nothing; the reference is simply dropped.
			service.loadTask.cancel(true);
			service.loadTask = null;
		}
		
		// Initialize
		service.downloader.setInitializationCallbacks(this);
		// The callbacks are registered before initialize, so every percent it reports reaches
		// onPercent.
		service.downloader.initialize(DownloadService.exerciseIds);

		return null;
	}

	@Override
	public void onPercent(int percent) {
		publishProgress(percent);
	}

	@Override
	protected void onPostExecute(Void result) {
		DownloadService.serviceState = DownloadService.SERVICE_STATE_PROVIDING_SPACE;
		DownloadService.progress = 0;
		FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "SERVICE_STATE_PROVIDING_SPACE");

		if (service.spaceCheckTask != null) {
			service.spaceCheckTask.cancel(true);
			service.spaceCheckTask = null;
		}
		service.spaceCheckTask = new SpaceCheckTask(service);
		service.spaceCheckTask.execute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... percentages) {
		// serviceState is still LOADING at this point, so NotificationHandler shows these
		// percentages with the loading text.
		DownloadService.progress = percentages[0];
	}
}
