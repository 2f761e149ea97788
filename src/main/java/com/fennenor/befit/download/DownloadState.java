/*
 * States a single Downloader moves through during one item's transfer.
 */
package com.fennenor.befit.download;

enum DownloadState {

	IDLE, DOWNLOADING, FINISHED, FAILED, STOPED;

	private DownloadState() {
	}
}
