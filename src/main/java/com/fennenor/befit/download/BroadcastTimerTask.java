/*
 * Timer task that gives DownloadService periodic work: each run sends one message to the static
 * broadcastHandler, whose handleMessage then runs on that handler's thread.
 */
package com.fennenor.befit.download;

import java.util.TimerTask;

/**
 * Posts one empty message per run, and skips it while the handler is null.
 */
class BroadcastTimerTask extends TimerTask {

	final DownloadService	service;

	BroadcastTimerTask( final DownloadService service ) {
		super();
		this.service = service;
	}

	@Override
	public void run() {

		// Timer tasks are not guaranteed to run on the UI thread, we have to
		// pass back to the
		// UI thread using the handler
		if( DownloadService.broadcastHandler != null )
			DownloadService.broadcastHandler.sendMessage( DownloadService.broadcastHandler.obtainMessage() );
	}
}
