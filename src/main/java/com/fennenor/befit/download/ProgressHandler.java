/*
 * Turns timer ticks into Downloader callbacks on the main thread. ProgressTimerTask sends an empty
 * message each tick; handleMessage reports the transfer's progress, then ends the item as failed
 * or done when the controller says so.
 */
package com.fennenor.befit.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.NetworkUtils;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {

	private final WeakReference ownerRef;

	public ProgressHandler(Downloader owner) {
		super(Looper.getMainLooper());
		ownerRef = new WeakReference(owner);
	}

	@Override
	public void handleMessage(Message message) {
		// The owner is held weakly, so a message arriving after the Downloader is collected is
		// dropped.
		Downloader owner = (Downloader) ownerRef.get();
		if (owner != null) {
			MediaFileStore mediaFileStore = MediaFileStore
					.getInstance(owner.context);
			if (owner.callbacks != null) {
				// After FAILED or FINISHED the state leaves DOWNLOADING, so later queued ticks do
				// nothing and each item ends only once.
				if (owner.currentState == DownloadState.DOWNLOADING) {
					if (owner.transfer != null) {
						owner.callbacks.onItemProgress(owner.itemIds,
								owner.transfer.getProgress());
						if (owner.transfer.isFailed()) {
							// The state changes before the callback, because the callback may
							// build the next Downloader.
							owner.changeState(DownloadState.FAILED);
							if (!NetworkUtils.canUseNetwork(owner.context)) {
								owner.callbacks
										.onConnectionLost(owner.itemIds);
							} else if (!mediaFileStore
									.isExternalStorageMounted()) {
								owner.callbacks.onExternalUnmounted(owner.itemIds);
							} else {
								owner.callbacks.onItemFailed(owner.itemIds);
							}
						} else if (owner.transfer.isLoaded()) {
							owner.changeState(DownloadState.FINISHED);
							owner.callbacks.onItemDone(owner.itemIds);
						}
					}
				}
			}
		}
	}
}
