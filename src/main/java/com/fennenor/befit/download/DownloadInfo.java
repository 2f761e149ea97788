package com.fennenor.befit.download;

/**
 * Mutable status holder that starts with no files, zero retries and every flag false.
 */
public class DownloadInfo {

	public int								retryCount;
	public boolean							connected;
	public boolean							ready;
	public boolean							finished;
	public boolean							failed;
	public String[]							files;
	final DownloadManager2 service;

	DownloadInfo( final DownloadManager2 service ) {

		this.service = service;
		retryCount = 0;
		connected = false;
		ready = false;
		finished = false;
		failed = false;
		files = null;
	}
}
