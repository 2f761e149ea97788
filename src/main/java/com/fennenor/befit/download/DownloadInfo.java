package com.fennenor.befit.download;

/**
 * Mutable status holder that starts with no files, zero progress and every flag false.
 */
public class DownloadInfo {

	public int								progress;
	public boolean							lostConnection;
	public boolean							externalUnmounted;
	public boolean							imagesOneVideo;
	public boolean							allDone;
	public String[]							files;
	final WorkoutDownloadManager manager;

	DownloadInfo( final WorkoutDownloadManager manager ) {

		this.manager = manager;
		progress = 0;
		lostConnection = false;
		externalUnmounted = false;
		imagesOneVideo = false;
		allDone = false;
		files = null;
	}
}
