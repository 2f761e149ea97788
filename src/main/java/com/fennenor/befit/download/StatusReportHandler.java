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

	public StatusReportHandler( final DownloadManager2 manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		final DownloadManager2 manager = ( DownloadManager2 ) managerRef.get();
		if( manager != null && DownloadManager2.stats != null ) {
			if( DownloadManager2.downloadingCallbacks != null ) DownloadManager2.downloadingCallbacks.onStatusChanged( DownloadManager2.stats );
		}
	}
}
