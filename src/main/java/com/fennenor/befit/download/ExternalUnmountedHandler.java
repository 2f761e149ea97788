/*
 * Handler that, on every message, asks MediaFileStore whether external storage is mounted and, if
 * so, ends the polling timer and resumes the WorkoutDownloadManager. Its implicit super() ties it
 * to the creating thread's Looper.
 */
package com.fennenor.befit.download;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.MediaFileStore;

import java.lang.ref.WeakReference;

/**
 * Resumes once external storage is mounted again. The weak reference keeps queued messages from
 * holding the manager alive.
 */
class ExternalUnmountedHandler extends Handler {

	private final WeakReference managerRef;

	public ExternalUnmountedHandler( final WorkoutDownloadManager manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		// A collected manager gives null here, and the message is then ignored.
		final WorkoutDownloadManager manager = ( WorkoutDownloadManager ) managerRef.get();
		if( manager != null && MediaFileStore.getInstance( manager.context ).isExternalStorageMounted() ) {
			// Stopping the timer before resuming keeps later ticks from resuming again while the
			// download runs.
			manager.stopExternalUnmountedTimer();
			if( WorkoutDownloadManager.state.equals( WorkoutDownloadState.DOWNLOADING ) ) manager.restart();
			else manager.start();
		}
	}
}
