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

	public ConnectionLostHandler( final DownloadManager2 manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		final DownloadManager2 manager = ( DownloadManager2 ) managerRef.get();
		if( manager != null && NetworkUtils.canUseNetwork( manager.context ) ) {
			manager.stopConnectionLostTimer();
			if( DownloadManager2.state.equals( DownloadState2.DOWNLOADING ) ) manager.restart();
			else manager.start();
		}
	}
}
