package com.fennenor.befit.download;

import java.util.TimerTask;

//----------Connection Lost Timer Task----------
class ConnectionLostTimerTask extends TimerTask {
	//---Members---
	final WorkoutDownloadManager manager;
	
	//---Constructors---
	ConnectionLostTimerTask(WorkoutDownloadManager manager) {
		this.manager = manager;
	}
	
	//---Methods---
	@Override
	public void run() {
		// Runs on the Timer's thread, and the handler does the connection check. Ticks before a
		// handler exists are skipped.
		if (this.manager.connectionLostHandler != null) {
			//Trigger the connection check
			this.manager.connectionLostHandler.sendMessage(this.manager.connectionLostHandler.obtainMessage());
		}
	}
}
