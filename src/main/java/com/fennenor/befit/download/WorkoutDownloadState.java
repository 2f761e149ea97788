/*
 * Declares eight constants whose declaration order fixes their ordinal values, 0 through 7.
 */
package com.fennenor.befit.download;

/**
 * Order matters: ordinals index the table in ManagerStateSwitchMap.
 */
enum WorkoutDownloadState {

	FRESH,
	IDLE,
	DOWNLOADING,
	NEXT,
	FAILED,
	LOST_CONNECTION,
	EXTERNAL_UNMOUNTED,
	STOPPED
}
