package com.fennenor.befit.download;

// Maps download states to the case indices used when switching on them.
class ManagerStateSwitchMap {

	/**
	 * Indexed by WorkoutDownloadState ordinal. States not set below, such as FRESH, keep 0, which
	 * matches no case.
	 */
	static final int[]	$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState	= new int[ WorkoutDownloadState.values().length ];

	static {
		// Each entry has its own guard, so a constant missing at runtime drops only its own case
		// and the others still load.
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.DOWNLOADING.ordinal() ] = 1;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.STOPPED.ordinal() ] = 2;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.LOST_CONNECTION.ordinal() ] = 3;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.EXTERNAL_UNMOUNTED.ordinal() ] = 4;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.NEXT.ordinal() ] = 5;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.FAILED.ordinal() ] = 6;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$WorkoutDownloadState[ WorkoutDownloadState.IDLE.ordinal() ] = 7;
		}
		catch( final NoSuchFieldError ignored ) {
		}
	}
}
