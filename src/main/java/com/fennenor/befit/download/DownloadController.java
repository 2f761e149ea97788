/*
 * Holds one file's download settings and the FileDownloadTask that performs it. start launches a
 * new task built from this controller, and cancelTask and reset stop it. getProgress, isLoaded and
 * isFailed report fields that other package code updates.
 */
package com.fennenor.befit.download;

import android.content.Context;
import android.os.AsyncTask;

import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaType;

/**
 * Parameters and state of one file download. finished, failed and progress are package-private so
 * other classes in the package can update them.
 */
public class DownloadController {

	Context context;
	final String sourceUrl;
	final String fileName;
	final HttpRequestConfig config;
	final int bufferSize;
	final MediaType mediaType;
	private final int maxRetries = 5;

	boolean finished = false;
	boolean failed = false;
	int progress = 0;
	private FileDownloadTask task;

	public DownloadController(Context context, String sourceUrl, String fileName, HttpRequestConfig config, int bufferSize, MediaType mediaType) {
		// The application context is kept so the controller does not hold an Activity in memory.
		this.context = context.getApplicationContext();
		this.sourceUrl = sourceUrl;
		this.fileName = fileName;
		this.config = config;
		this.bufferSize = bufferSize;
		this.mediaType = mediaType;
	}

	public void start() {
		// Each call makes a new task, because an AsyncTask instance can execute only once.
		task = new FileDownloadTask(this);
		task.execute();
	}

	public int getProgress() {
		return progress;
	}

	public boolean isLoaded() {
		return finished;
	}

	public boolean isFailed() {
		return failed;
	}

	public void cancelTask() {
		if (task != null) {
			if (!task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				task.cancel(true);
			}
		}
	}

	public void reset() {
		cancelTask();
		task = null;
	}
	
	/**
	 * Drops the reference without cancelling the task, unlike reset.
	 */
	public void clearTask() {
		task = null;
	}
}
