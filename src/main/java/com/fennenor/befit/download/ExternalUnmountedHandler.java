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

	public ExternalUnmountedHandler( final DownloadManager2 manager ) {
		managerRef = new WeakReference( manager );
	}

	@Override
	public void handleMessage( final Message msg ) {
		final DownloadManager2 manager = ( DownloadManager2 ) managerRef.get();
		if( manager != null && MediaFileStore.getInstance( manager.context ).isExternalStorageMounted() ) {
			manager.stopExternalUnmountedTimer();
			if( DownloadManager2.state.equals( DownloadState2.DOWNLOADING ) ) manager.restart();
			else manager.start();
		}
	}
}
