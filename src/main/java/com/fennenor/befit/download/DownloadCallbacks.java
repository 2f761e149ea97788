/*
 * Receives per-item download events; DownloadManager's ids arrays hold a group index, then an item
 * index.
 */
package com.fennenor.befit.download;

public interface DownloadCallbacks {
	void onExternalUnmounted(String[] ids);

	void onItemProgress(String[] ids, int progress);

	void onItemDone(String[] ids);

	void onItemFailed(String[] ids);

	void onConnectionLost(String[] ids);
}
