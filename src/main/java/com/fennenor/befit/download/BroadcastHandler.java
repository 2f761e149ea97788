/*
 * Turns the download service's static state into local broadcasts. The content of each incoming
 * message is not used. On each message the handler reads DownloadService.serviceState and, for the
 * initializing, loading, providing-space, providing-space-failed and downloading states, sends one
 * ACTION_MESSAGE intent through DownloadService.broadcastManager with the extras that state needs.
 * For any other state value it sends nothing. The service is held only weakly, so a pending
 * message does not keep a destroyed service in memory.
 */
package com.fennenor.befit.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.FunctionTracer;

import java.lang.ref.WeakReference;

class BroadcastHandler extends Handler {
	private final WeakReference serviceRef;
	
	public BroadcastHandler(DownloadService service) {
		serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message message) {
		// Null once the service has been collected, and then the message is dropped without a
		// broadcast.
		DownloadService service = (DownloadService) serviceRef.get();
		if (service != null) {

			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "broadcast");

			// Broadcast the current state and its details
			if (DownloadService.serviceState == DownloadService.SERVICE_STATE_INITIALIZING || DownloadService.serviceState == DownloadService.SERVICE_STATE_LOADING) {
				// Initializing and loading send the same extras: the state plus the current
				// progress value.
				Intent i = new Intent(DownloadService.ACTION_MESSAGE);
				i.putExtra(DownloadService.EXTRA_MESSAGE_SERVICE_STATE, DownloadService.serviceState);
				i.putExtra(DownloadService.EXTRA_MESSAGE_PROGRESS, DownloadService.progress);
				DownloadService.broadcastManager.sendBroadcast(i);
			} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_PROVIDING_SPACE) {
				Intent i = new Intent(DownloadService.ACTION_MESSAGE);
				i.putExtra(DownloadService.EXTRA_MESSAGE_SERVICE_STATE, DownloadService.serviceState);
				DownloadService.broadcastManager.sendBroadcast(i);
			} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_PROVIDING_SPACE_FAILED) {
				// A failure sends DownloadService.message along with the state.
				Intent i = new Intent(DownloadService.ACTION_MESSAGE);
				i.putExtra(DownloadService.EXTRA_MESSAGE_SERVICE_STATE, DownloadService.serviceState);
				i.putExtra(DownloadService.EXTRA_MESSAGE_MESSAGE, DownloadService.message);
				DownloadService.broadcastManager.sendBroadcast(i);					
			} else if (DownloadService.serviceState == DownloadService.SERVICE_STATE_DOWNLOADING) {
				// Downloading sends every flag that DownloadProgressTask mirrors into the service,
				// so a single intent carries the full download status.
				Intent i = new Intent(DownloadService.ACTION_MESSAGE);
				i.putExtra(DownloadService.EXTRA_MESSAGE_SERVICE_STATE, DownloadService.serviceState);
				i.putExtra(DownloadService.EXTRA_MESSAGE_PROGRESS, DownloadService.progress);
				i.putExtra(DownloadService.EXTRA_MESSAGE_LOST_CONNECTION, DownloadService.lostConnection);
				i.putExtra(DownloadService.EXTRA_MESSAGE_EXTERNAL_UNMOUNTED, DownloadService.externalUnmounted);
				i.putExtra(DownloadService.EXTRA_MESSAGE_IMAGES_1_VIDEO, DownloadService.imagesOneVideo);
				i.putExtra(DownloadService.EXTRA_MESSAGE_ALL_DONE, DownloadService.allDone);
				i.putExtra(DownloadService.EXTRA_MESSAGE_MESSAGE, DownloadService.message);
				DownloadService.broadcastManager.sendBroadcast(i);
			}
		}
	}
}
