/*
 * Timer task run by the manager's progress timer, first after 200 ms and then every second; each
 * run sends an empty message to the static progressHandler, which reports status on its own
 * thread.
 */
package com.fennenor.befit.download;

import java.util.TimerTask;

//----------Status Report Timer Task----------
class StatusReportTimerTask extends TimerTask {
	//---Members---
	final WorkoutDownloadManager manager;
	
	//---Constructors---
	StatusReportTimerTask(WorkoutDownloadManager manager) {
		this.manager = manager;
	}
	//---Methods---
	@Override
	public void run() {
		// Runs on the Timer's own thread, so it only posts a message for the handler to act on.
		if (this.manager.progressHandler != null) {
		//Send the current progress
			this.manager.progressHandler.sendMessage(this.manager.progressHandler.obtainMessage());
		}
	}
}
