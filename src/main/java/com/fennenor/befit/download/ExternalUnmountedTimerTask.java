package com.fennenor.befit.download;

import java.util.TimerTask;

//----------External Unmounted Timer Task----------
class ExternalUnmountedTimerTask extends TimerTask {
	//---Members---
	final WorkoutDownloadManager manager;
	
	//---Constructors---
	ExternalUnmountedTimerTask(WorkoutDownloadManager manager) {
		this.manager = manager;
	}
	
	//---Methods---
	@Override
	public void run() {
		// Runs on the Timer's thread, and the handler does the storage check. Ticks before a
		// handler exists are skipped.
		if (this.manager.externalUnmountedHandler != null) {
			//Trigger the external storage check
			this.manager.externalUnmountedHandler.sendMessage(this.manager.externalUnmountedHandler.obtainMessage());
		}
	}
}
