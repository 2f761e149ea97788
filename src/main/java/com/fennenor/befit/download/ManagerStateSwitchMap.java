package com.fennenor.befit.download;

// Maps download states to the case indices used when switching on them.
class ManagerStateSwitchMap {

	/**
	 * Indexed by WorkoutDownloadState ordinal. States not set below, such as FRESH, keep 0, which
	 * matches no case.
	 */
	static final int[]	caseIndexByState	= new int[ WorkoutDownloadState.values().length ];

	static {
		// Each entry has its own guard, so a constant missing at runtime drops only its own case
		// and the others still load.
		try {
			caseIndexByState[ WorkoutDownloadState.DOWNLOADING.ordinal() ] = 1;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.STOPPED.ordinal() ] = 2;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.LOST_CONNECTION.ordinal() ] = 3;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.EXTERNAL_UNMOUNTED.ordinal() ] = 4;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.NEXT.ordinal() ] = 5;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.FAILED.ordinal() ] = 6;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			caseIndexByState[ WorkoutDownloadState.IDLE.ordinal() ] = 7;
		}
		catch( final NoSuchFieldError ignored ) {
		}
	}
}
