/*
 * Names the states and events a download run can report.
 */
package com.fennenor.befit.download;

enum DownloadEvent {
	IDLE,
	DOWNLOADING,
	NEXT,
	FAILED,
	LOST_CONNECTION,
	EXTERNAL_UNMOUNTED,
	STOPED,
}
