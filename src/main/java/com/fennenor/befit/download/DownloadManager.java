/*
 * Queues groups of media files and downloads their items one at a time through a small state
 * machine. add() stores a group in a GroupQueue and calls start(); changeState then runs a
 * Downloader for the first pending item of the first incomplete group. The Downloader reports back
 * through the DownloadCallbacks methods, which update group progress, mark items done and raise
 * NEXT, FAILED, LOST_CONNECTION or EXTERNAL_UNMOUNTED. initialize() must run before add(), start()
 * or stop(), since it creates the queue and sets the first state.
 */
package com.fennenor.befit.download;

import android.content.Context;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.HttpRequestConfig;
import com.fennenor.befit.MediaType;

public class DownloadManager implements DownloadCallbacks {

	private final String errorMessage = "Class must implement Callbacks.";

	private GroupQueue queue;

	private Downloader downloader;

	/**
	 * Holds DownloadEvent values (IDLE, DOWNLOADING, STOPED, LOST_CONNECTION, EXTERNAL_UNMOUNTED)
	 * and stays null until initialize().
	 */
	private DownloadEvent state;

	/**
	 * Used for every item whose media type is not IMAGE; imageClient serves IMAGE items.
	 */
	private HttpRequestConfig fileClient;

	private HttpRequestConfig imageClient;

	private DownloadListener listener;

	Context context;

	public DownloadManager(DownloadListener listener, Context context) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "DownloadManager");
		setListener(listener);
		// Stores the application context, so the manager keeps no reference to the context it was
		// given.
		this.context = context.getApplicationContext();
		// The two request configs differ only in Accept (webm for files, png for images); both use
		// 10000 for connect and read timeouts and a close-connection header.
		fileClient = new HttpRequestConfig();
		fileClient.setRequestMethod(fileClient.getMethod);
		fileClient.setAccept(fileClient.webmAccept);
		fileClient.setConnectionHeader(fileClient.closeConnection);
		fileClient.setConnectTimeout(10000);
		fileClient.setReadTimeout(10000);
		fileClient.enableDoOutput();
		imageClient = new HttpRequestConfig();
		imageClient.setRequestMethod(imageClient.getMethod);
		imageClient.setAccept(imageClient.pngAccept);
		imageClient.setConnectionHeader(imageClient.closeConnection);
		imageClient.setConnectTimeout(10000);
		imageClient.setReadTimeout(10000);
		imageClient.enableDoOutput();

	}

	private void setListener(DownloadListener listener) {
		try {
			this.listener = listener;
		} catch (ClassCastException e) {
			throw new ClassCastException(errorMessage);
		}
	}

	/**
	 * Transitions depend on the current state; an event with no matching case is only logged. NEXT
	 * and FAILED both move to the next pending item; onItemFailed marks the failed item done, so it
	 * is not picked again.
	 * LOST_CONNECTION and EXTERNAL_UNMOUNTED wait until start() is called again.
	 */
	private synchronized void changeState(DownloadEvent event) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "changeState");
		switch (state) {
		case IDLE:
			switch (event) {
			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->IDLE into DOWNLOADING");
				releaseDownloader();
				downloadNext();
				break;
			case STOPED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->IDLE into STOPED");
				releaseDownloader();
				state = DownloadEvent.STOPED;
				break;
			default:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->IDLE into def");
				break;
			}
			break;
		case DOWNLOADING:
			switch (event) {
			case STOPED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into STOPED");
				// The running Downloader is stopped before it is dropped, so its transfer and
				// timer end; the other transitions only drop the reference.
				downloader.stop();
				releaseDownloader();
				state = DownloadEvent.STOPED;
				break;
			case NEXT:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into NEXT");
				releaseDownloader();
				downloadNext();
				break;
			case FAILED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into FAILED");
				releaseDownloader();
				downloadNext();
				break;
			case LOST_CONNECTION:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into LOST_CONNECTION");
				releaseDownloader();
				state = DownloadEvent.LOST_CONNECTION;
				break;
			case EXTERNAL_UNMOUNTED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into EXTERNAL_UNMOUNTED");
				releaseDownloader();
				state = DownloadEvent.EXTERNAL_UNMOUNTED;
				break;
			default:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->DOWNLOADING into def");
				break;
			}
			break;
		case LOST_CONNECTION:
			switch (event) {
			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->LOST_CONNECTION into DOWNLOADING");
				// The downloader was dropped on entering this state and the item was not marked
				// done, so downloadNext builds a fresh Downloader for the same item.
				downloadNext();
				break;
			case STOPED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->LOST_CONNECTION into STOPED");
				releaseDownloader();
				state = DownloadEvent.STOPED;
				break;
			default:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->LOST_CONNECTION into def");
				break;
			}
			break;
		case EXTERNAL_UNMOUNTED:
			switch (event) {

			case DOWNLOADING:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->EXTERNAL_UNMOUNTED into DOWNLOADING");
				downloadNext();
				break;
			case STOPED:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->EXTERNAL_UNMOUNTED into STOPED");
				releaseDownloader();
				state = DownloadEvent.STOPED;
				break;
			default:
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "changeState->EXTERNAL_UNMOUNTED into def");
				break;
			}
			break;
		// STOPED lands here, so every event is ignored until initialize() resets the state to
		// IDLE.
		default:
			break;
		}
	}

	/**
	 * Drops the reference only and calls nothing on the Downloader; a caller that needs the
	 * transfer ended calls stop() first, as the DOWNLOADING-to-STOPED case does.
	 */
	private void releaseDownloader() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "releaseDownloader");
		if (downloader != null) {
			downloader = null;
		}
	}

	private void downloadNext() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "downloadNext");
		// Groups are scanned in queue order; -1 means none is incomplete, and the manager goes
		// IDLE.
		int group = queue.firstIncompleteIndex();
		int nextItem = -1;
		if (group != -1) {
			nextItem = queue.getGroup(group).firstPendingIndex();
			// A group reported incomplete but with no pending item starts nothing and leaves the
			// state unchanged.
			if (nextItem != -1) {
				// The ids array carries the group and item indexes as strings, e.g. group 2, item
				// 0 gives {"2", "0"}; every callback parses them back with Integer.parseInt.
				downloader = new Downloader(
						this,
						context,
						queue.getGroup(group).mediaTypes[nextItem],
						new String[] { String.valueOf(group),
								String.valueOf(nextItem) },
						queue.getGroup(group).urls[nextItem],
						queue.getGroup(group).names[nextItem],
						queue.getGroup(group).mediaTypes[nextItem]
								.equals(MediaType.IMAGE) ? imageClient
								: fileClient);
				// start() may call onConnectionLost or onExternalUnmounted on this same thread
				// before the state below is set.
				downloader.start();
				FunctionTracer.getInstance().logInfo
				(FunctionTracer.getInstance().downloadManager, "downloadNext-> into DOWNLOADING");
				state = DownloadEvent.DOWNLOADING;
			}
		} else {
			FunctionTracer.getInstance().logInfo
			(FunctionTracer.getInstance().downloadManager, "downloadNext-> into IDLE");
			state = DownloadEvent.IDLE;
		}
	}

	/**
	 * Clears and discards any previous queue, losing earlier groups and their progress, and
	 * returns to IDLE even from STOPED; the downloader field is left as it is.
	 */
	public void initialize() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "initialize");
		if (queue != null) {
			queue.groups.clear();
			queue.groups = null;
			queue = null;
		}
		queue = new GroupQueue(this);
		FunctionTracer.getInstance().logInfo
		(FunctionTracer.getInstance().downloadManager, "initialize-> into IDLE");
		state = DownloadEvent.IDLE;
	}

	/**
	 * Group progress is computed before start(); while DOWNLOADING, start() does nothing and the
	 * new group waits until downloadNext reaches it, and while STOPED nothing starts.
	 */
	public synchronized void add(String id, String[] urls, String[] names,
			MediaType[] mediaTypes) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "add");
		queue.addGroup(id, urls, names, mediaTypes);
		queue.updateGroupProgress(queue.indexOf(id));
		start();
	}

	/**
	 * Resets the group's progress to 0 without marking the item done, so the item is tried again
	 * on the next start().
	 */
	@Override
	public void onExternalUnmounted(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "externalUnmounted");
		queue.getGroup(Integer.parseInt(ids[0])).updateProgress(0);
		queue.updateGroupProgress(Integer.parseInt(ids[0]));
		changeState(DownloadEvent.EXTERNAL_UNMOUNTED);
	}

	/**
	 * Reached from ProgressHandler on each timer tick; it only updates progress and never changes
	 * state.
	 */
	@Override
	public void onItemProgress(String[] ids, int progress) {
		queue.getGroup(Integer.parseInt(ids[0])).updateProgress(progress);
		queue.updateGroupProgress(Integer.parseInt(ids[0]));
	}

	@Override
	public void onItemDone(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "itsDone");
		queue.getGroup(Integer.parseInt(ids[0]))
				.markDone(Integer.parseInt(ids[1]));
		// NEXT starts the next item before listeners run, and listeners get completedGroupIds
		// after every finished item, not only when a group completes.
		changeState(DownloadEvent.NEXT);
		if (listener != null) {
			listener.onDownloadsFinished(queue.completedGroupIds());
		}
	}

	public void start() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "start");
		// DOWNLOADING and STOPED are left out, so start() never interrupts a running item and a
		// stopped manager needs initialize() first.
		if (state.equals(DownloadEvent.IDLE)
				|| state.equals(DownloadEvent.LOST_CONNECTION)
				|| state.equals(DownloadEvent.EXTERNAL_UNMOUNTED)) {
			changeState(DownloadEvent.DOWNLOADING);
		}
	}

	@Override
	public void onItemFailed(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "itsFailed");
		queue.getGroup(Integer.parseInt(ids[0])).updateProgress(0);
		queue.updateGroupProgress(Integer.parseInt(ids[0]));
		queue.getGroup(Integer.parseInt(ids[0])).markDone(Integer.parseInt(ids[1]));
		changeState(DownloadEvent.FAILED);
	}

	public void stop() {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "stop");
		if (!state.equals(DownloadEvent.STOPED)) {
			changeState(DownloadEvent.STOPED);
		}
	}

	/**
	 * Reached from Downloader.start() when no usable network is found before the transfer begins,
	 * and from ProgressHandler after a failed transfer.
	 */
	@Override
	public void onConnectionLost(String[] ids) {
		FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().downloadManager, "connectionLost");
		queue.getGroup(Integer.parseInt(ids[0])).updateProgress(0);
		queue.updateGroupProgress(Integer.parseInt(ids[0]));
		changeState(DownloadEvent.LOST_CONNECTION);
	}
}
