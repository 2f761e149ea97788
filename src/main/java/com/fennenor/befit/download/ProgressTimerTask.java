/*
 * Runs on a Timer thread and posts an empty message to its Downloader's ProgressHandler, which
 * handles it on the main thread.
 */
package com.fennenor.befit.download;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

	final Downloader owner;

	ProgressTimerTask(Downloader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressHandler != null) {
			owner.progressHandler
					.sendMessage(owner.progressHandler.obtainMessage());
		}
	}

}
