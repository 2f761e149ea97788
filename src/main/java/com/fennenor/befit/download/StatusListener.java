package com.fennenor.befit.download;

/**
 * Receives DownloadInfo updates, called on StatusReportHandler's thread.
 */
public interface StatusListener {

	void onStatusChanged( DownloadInfo status );
}
