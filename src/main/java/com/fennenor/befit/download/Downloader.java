package com.fennenor.befit.download;

import android.content.Context;

import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.NetworkUtils;

import java.util.Timer;

/**
 * Downloads one item through a DownloadController and polls its progress every 100 ms. Results go
 * out through DownloadCallbacks.
 */
public class Downloader {

	final private int maxAttempts = 100;
	final private String callbackErrorMessage = "Class must implement Callbacks.";

	/**
	 * Each Downloader has its own progressHandler and currentState, so one instance never handles
	 * or changes another's download.
	 */
	ProgressHandler progressHandler;

	final String[] itemIds;
	DownloadCallbacks callbacks;

	DownloadController transfer;

	DownloadState currentState;
	private Timer timer;

	Context context;

	public Downloader(DownloadCallbacks callbacks, Context context,
			MediaType mediaType, String[] itemIds, String sourceUrl,
			String fileName, HttpRequestConfig config) {
		setCallbacks(callbacks);
		this.context = context.getApplicationContext();
		progressHandler = new ProgressHandler(this);
		this.itemIds = itemIds;
		transfer = new DownloadController(context, sourceUrl, fileName,
				config, 4096, mediaType);
		currentState = DownloadState.IDLE;
	}

	private void setCallbacks(DownloadCallbacks callbacks) {
		try {
			this.callbacks = callbacks;
		} catch (ClassCastException e) {
			throw new ClassCastException(callbackErrorMessage);
		}
	}

	/**
	 * From DOWNLOADING, STOPED, FINISHED or FAILED drop the controller and cancel the timer; any
	 * other request leaves both running. From IDLE, DOWNLOADING starts the transfer and timer. In
	 * any other state, nothing changes, so stop() after FINISHED does nothing.
	 */
	synchronized void changeState(DownloadState state) {

		switch (currentState) {
		case DOWNLOADING:
			switch (state) {

			case STOPED:
				transfer.reset();
				transfer = null;
				currentState = DownloadState.STOPED;
				break;
			case FINISHED:
				transfer.clearTask();
				transfer = null;
				currentState = DownloadState.FINISHED;
				break;
			case FAILED:
				transfer.reset();
				transfer = null;
				currentState = DownloadState.FAILED;
				break;
			}
			if (timer != null && currentState != DownloadState.DOWNLOADING) {
				timer.cancel();
				timer = null;
			}
			break;
		case IDLE:
			switch (state) {
			case DOWNLOADING:
				transfer.start();
				if (timer == null) {
					timer = new Timer();
					// First tick after 50 ms, then every 100 ms. Each tick posts a message to
					// progressHandler.
					timer.scheduleAtFixedRate(
                            new ProgressTimerTask(this), 50, 100);
				}
				currentState = DownloadState.DOWNLOADING;
				break;
			case STOPED:
				transfer.reset();
				transfer = null;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				currentState = DownloadState.STOPED;
				break;
			}
			break;
		}
	}

	/**
	 * stop() runs first, so changeState can still reset the controller. currentState is left null,
	 * so changeState must not run again on this instance.
	 */
	public void release() {
		stop();
		if (itemIds != null) {
			int length = itemIds.length;
			for (int i = 0; i < length; i++) {
				itemIds[i] = null;
			}
		}
		context = null;
		callbacks = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (transfer != null) {
			transfer.reset();
			transfer = null;
		}
		currentState = null;
	}

	/**
	 * Network is checked before storage. Each failure is reported instead of starting. With no
	 * callbacks set, the download starts regardless of both checks.
	 */
	public void start() {
		MediaFileStore mediaFileStore = MediaFileStore
				.getInstance(context);
		boolean connected = NetworkUtils.canUseNetwork(context);
		boolean storageMounted = mediaFileStore.isExternalStorageMounted();
		if (!connected && callbacks != null) {
			callbacks.onConnectionLost(itemIds);
		} else if (!storageMounted && callbacks != null) {
			callbacks.onExternalUnmounted(itemIds);
		} else {
			changeState(DownloadState.DOWNLOADING);
		}
	}

	public void stop() {
		changeState(DownloadState.STOPED);
	}
}
