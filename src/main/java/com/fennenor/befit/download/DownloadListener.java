/*
 * Notified with the ids of completed groups after items finish.
 */
package com.fennenor.befit.download;

public interface DownloadListener {
	void onDownloadsFinished(String[] ids);
}
