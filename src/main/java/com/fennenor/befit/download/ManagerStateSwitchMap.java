package com.fennenor.befit.download;

// Maps download states to the case indices used when switching on them.
class ManagerStateSwitchMap {

	/**
	 * Indexed by DownloadState2 ordinal. States not set below, such as FRESH, keep 0, which
	 * matches no case.
	 */
	static final int[]	$SwitchMap$com$fennenor$befit$download$DownloadState2	= new int[ DownloadState2.values().length ];

	static {
		// Each entry has its own guard, so a constant missing at runtime drops only its own case
		// and the others still load.
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.DOWNLOADING.ordinal() ] = 1;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.STOPPED.ordinal() ] = 2;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.LOST_CONNECTION.ordinal() ] = 3;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.EXTERNAL_UNMOUNTED.ordinal() ] = 4;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.NEXT.ordinal() ] = 5;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.FAILED.ordinal() ] = 6;
		}
		catch( final NoSuchFieldError ignored ) {
		}
		try {
			$SwitchMap$com$fennenor$befit$download$DownloadState2[ DownloadState2.IDLE.ordinal() ] = 7;
		}
		catch( final NoSuchFieldError ignored ) {
		}
	}
}
