/*
 * Handler that, on every message, asks NetworkUtils whether the network can be used and, if it
 * can, stops the polling timer and resumes the WorkoutDownloadManager. The implicit super() binds
 * it to the Looper of the thread that creates it.
 */
package com.fennenor.befit.download;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * The weak reference lets the manager be collected while messages are pending. Resumes only once
 * the network is usable: restarts an active download, otherwise starts.
 */
class ConnectionLostHandler extends Handler {

	private final WeakReference	managerRef;

	public ConnectionLostHandler( final WorkoutDownloadManager manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		// get() returns null once the manager has been collected, and the message is then dropped.
		final WorkoutDownloadManager manager = ( WorkoutDownloadManager ) managerRef.get();
		if( manager != null && NetworkUtils.canUseNetwork( manager.context ) ) {
			// The timer is stopped first so the next one-second tick cannot resume the manager a
			// second time.
			manager.stopConnectionLostTimer();
			if( WorkoutDownloadManager.state.equals( WorkoutDownloadState.DOWNLOADING ) ) manager.restart();
			else manager.start();
		}
	}
}
