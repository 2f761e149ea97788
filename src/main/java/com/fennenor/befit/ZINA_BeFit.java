/*
 * Runs once at process start: sets up the Google Analytics singleton with an 1800-second local
 * dispatch period and builds one tracker from the tracking_id string resource with exception
 * reporting, advertising ID collection and automatic activity tracking on; both are held in static
 * fields.
 */
package com.fennenor.befit;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * This class is the main application of BeFit.
 *
 */
public class ZINA_BeFit extends Application {

	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	@Override
	public void onCreate(){

		super.onCreate();

		analytics = GoogleAnalytics.getInstance( this );
		analytics.setLocalDispatchPeriod( 1800 );

		tracker = analytics.newTracker(  this.getResources().getString( R.string.tracking_id ) );
		tracker.enableExceptionReporting( true );
		tracker.enableAdvertisingIdCollection( true );
		tracker.enableAutoActivityTracking( true );

	}

}
