package com.fennenor.befit.download;

/**
 * Receives DownloadInfo updates, called on CompletionHandler's thread.
 */
public interface StatusListener {

	void onStatusChanged( DownloadInfo status );
}
