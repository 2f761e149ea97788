package com.fennenor.befit.download;

import android.content.Context;
import android.os.AsyncTask;

import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaType;

/**
 * Parameters and state of one file download. loaded, failed and progress are package-private so
 * other classes in the package can update them.
 */
public class DownloadController {

	Context context;
	final String name;
	final String url;
	final HttpRequestConfig requestConfig;
	final int priority;
	final MediaType mediaType;
	private final int maxRetries = 5;

	boolean loaded = false;
	boolean failed = false;
	int progress = 0;
	private FileDownloadTask task;

	public DownloadController(Context context, String name, String url, HttpRequestConfig requestConfig, int priority, MediaType mediaType) {
		// Application context, so the controller does not keep an Activity alive.
		this.context = context.getApplicationContext();
		this.name = name;
		this.url = url;
		this.requestConfig = requestConfig;
		this.priority = priority;
		this.mediaType = mediaType;
	}

	public void start() {
		task = new FileDownloadTask(this);
		task.execute();
	}

	public int getProgress() {
		return progress;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * A finished task is left alone. reset drops the reference so the next start() creates a new
	 * task, because an AsyncTask can execute only once.
	 */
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
	
	public void clearTask() {
		task = null;
	}
}
