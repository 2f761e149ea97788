/*
 * Tracks which of one group's files already exist in the media store and turns that into a 0 to
 * 100 progress value. The constructor seeds each done flag from MediaFileStore. firstPendingIndex
 * finds the next file still missing, markDone sets its flag, and updateProgress combines the
 * finished files with the current file's percent. isComplete reports when every flag is set.
 */
package com.fennenor.befit.download;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;

/**
 * One exercise's files. doneFlags[i] tracks urls[i], names[i] and mediaTypes[i], so names and
 * mediaTypes must be at least as long as urls.
 */
class DownloadGroup {
	final DownloadManager manager;

	final String id;
	final String[] urls;
	final String[] names;
	final MediaType[] mediaTypes;
	private boolean[] doneFlags;

	int progress;
	
	DownloadGroup(DownloadManager manager, String id, String[] urls, String[] names, MediaType[] mediaTypes) {
		this.manager = manager;
		
		this.id = id;
		this.urls = urls;
		this.names = names;
		this.mediaTypes = mediaTypes;
		
		this.doneFlags = new boolean[urls.length];
		MediaFileStore mediaStore = MediaFileStore.getInstance(manager.context);
		for (int i = 0; i < urls.length; i++) {
			doneFlags[i] = mediaStore.exists(manager.context, names[i], mediaTypes[i]);
		}
	}
	
	final void updateProgress(int progress) {
		int count = 0;
		// grRatio is each file's share of 100, computed as an int first: with 3 files it is 33, so
		// one done file plus 50 percent of the next gives 33 + 16.5, stored as 49; zero urls
		// throws ArithmeticException.
		float grRatio = 100 / doneFlags.length;
		for (boolean flag : doneFlags) {
			if (flag) {
				count++;
			}
		}
		this.progress = (int)(grRatio * count + progress * grRatio / 100);
	}
	
	final boolean isComplete() {
		for (boolean flag : doneFlags) {
			if (!flag) {
				return false;
			}
		}
		return true;
	}
	
	final int firstPendingIndex() {
		for (int i = 0; i < doneFlags.length; i++) {
			if (!doneFlags[i]) {
				return i;
			}
		}
		return -1;
	}
	
	final void markDone(int index) {
		if ((index >= 0) && (index < doneFlags.length)) {
			doneFlags[index] = true;
		}
	}
	
}
