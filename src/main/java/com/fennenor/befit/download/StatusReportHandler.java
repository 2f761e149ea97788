/*
 * Handler that receives the progress timer's messages, about one per second, and passes the static
 * stats object to the static downloadingCallbacks through onStatusChanged. The implicit super()
 * binds it to the creating thread's Looper.
 */
package com.fennenor.befit.download;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Reports the current stats to the status callback. Does nothing if the manager, the stats or the
 * callback is missing.
 */
class StatusReportHandler extends Handler {

	private final WeakReference managerRef;

	public StatusReportHandler( final WorkoutDownloadManager manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		// Only the manager's presence is checked through the weak reference; the stats and
		// callback read are the static ones.
		final WorkoutDownloadManager manager = ( WorkoutDownloadManager ) managerRef.get();
		if( manager != null && WorkoutDownloadManager.stats != null ) {
			if( WorkoutDownloadManager.downloadingCallbacks != null ) WorkoutDownloadManager.downloadingCallbacks.onStatusChanged( WorkoutDownloadManager.stats );
		}
	}
}
