/*
 * Sends trace messages to the Android log through one shared instance obtained from getInstance.
 * Callers pass one of that instance's TraceComponent fields, plus either a TraceMethod field or
 * free text. A line is written only when loggingDisabled is false and the component's final
 * enabled flag is true; a null argument makes the call do nothing. Each line is the component
 * name, a slash, then the method name or text, logged at debug level under FUNC_CALL, or at info
 * level under FUNC_INFO through logInfo.
 */
package com.fennenor.befit;

import android.util.Log;

/**
 * This class is used by BeFit to do logging.
 * Each component has a boolean to enable/disable
 * its logging. The main boolean switches all
 * logging on or off.
 *
 */
public class FunctionTracer {

	private static FunctionTracer instance;

	/**
	 * Master switch tested by every log method before the component flag; while it is true nothing
	 * is written, whatever the components say.
	 */
	private boolean loggingDisabled = false;
	/**
	 * Computed once from loggingDisabled when the instance is built; the log methods test
	 * loggingDisabled, so assigning this field alone does not turn output on or off.
	 */
	public boolean loggingEnabled = !loggingDisabled;

	private final String pathSeparator = "/";

	// Components used in BeFit app
	public final TraceComponent welcomeActivity = new TraceComponent( this, false, "WelcomeActivity" );
	/**
	 * Each component here is built with enabled false, and that flag is final, so a component's
	 * output is switched on only by changing its constructor argument in this list.
	 */
	public final TraceComponent personalActivity = new TraceComponent( this, false, "PersonalActivity" );
	public final TraceComponent loadingActivity = new TraceComponent( this, false, "LoadingActivity" );
	public final TraceComponent homeActivity = new TraceComponent( this, false, "HomeActivity" );
	public final TraceComponent workoutActivity = new TraceComponent( this, false, "WorkoutActivity" );
	public final TraceComponent finishActivity = new TraceComponent( this, false, "FinishActivity" );
	public final TraceComponent downloadActivity = new TraceComponent( this, false, "DownloadActivity" );

	public final TraceComponent navigationDrawerFragment = new TraceComponent( this, false, "NavigationDrawerFragment" );
	public final TraceComponent categoriesFragment = new TraceComponent( this, false, "CategoriesFragment" );
	public final TraceComponent intensitiesFragment = new TraceComponent( this, false, "IntensitiesFragment" );
	public final TraceComponent durationsFragment = new TraceComponent( this, false, "DurationsFragment" );
	public final TraceComponent overviewFragment = new TraceComponent( this, false, "OverviewFragment" );
	public final TraceComponent historyFragment = new TraceComponent( this, false, "HistoryFragment" );
	public final TraceComponent downloadService = new TraceComponent( this, false, "DownloadService" );
	public final TraceComponent syncService = new TraceComponent( this, false, "SyncService" );

	public final TraceComponent exercisesXmlParser = new TraceComponent( this, false, "ExercisesXMLParser" );
	public final TraceComponent databaseHelper = new TraceComponent( this, false, "DatabaseHelper" );
	public final TraceComponent entities = new TraceComponent( this, false, "Entities" );
	public final TraceComponent exercisesSync = new TraceComponent( this, false, "ExercisesSync" );
	public final TraceComponent exercises = new TraceComponent( this, false, "Exercises" );
	public final TraceComponent playerManager = new TraceComponent( this, false, "PlayerManager" );

	public final TraceComponent downloadManager = new TraceComponent( this, false, "DownloadManager" );
	public final TraceComponent downloadManagerNew = new TraceComponent( this, false, "DownloadManagerNew" );

	// Methods that can be traced in the components
	public final TraceMethod onAttachTrace = new TraceMethod( this, "onAttach" );
	/**
	 * A TraceMethod carries no switch of its own; it only supplies the text printed after the
	 * separator, for example onResume.
	 */
	public final TraceMethod onCreateTrace = new TraceMethod( this, "onCreate" );
	public final TraceMethod onCreateViewTrace = new TraceMethod( this, "onCreateView" );
	public final TraceMethod onActivityCreatedTrace = new TraceMethod( this, "onActivityCreated" );
	public final TraceMethod onStartCommandTrace = new TraceMethod( this, "onStartCommand" );
	public final TraceMethod onBindTrace = new TraceMethod( this, "onBind" );
	public final TraceMethod onResumeTrace = new TraceMethod( this, "onResume" );
	public final TraceMethod onConfigurationChangedTrace = new TraceMethod( this, "onConfigurationChanged" );
	public final TraceMethod onCreateOptionsMenuTrace = new TraceMethod( this, "onCreateOptionsMenu" );
	public final TraceMethod onMenuItemSelectedTrace = new TraceMethod( this, "onMenuItemSelected" );
	public final TraceMethod onOptionsItemSelectedTrace = new TraceMethod( this, "onOptionsItemSelected" );
	public final TraceMethod onBackPressedTrace = new TraceMethod( this, "onBackPressed" );
	public final TraceMethod onSaveInstanceStateTrace = new TraceMethod( this, "onSaveInstanceState" );
	public final TraceMethod onPauseTrace = new TraceMethod( this, "onPause" );
	public final TraceMethod onDestroyTrace = new TraceMethod( this, "onDestroy" );

	public final TraceMethod onDetachTrace = new TraceMethod( this, "onDetach" );

	/**
	 * logCall and logCallMessage write under this tag at debug level, while logInfo uses the tag
	 * below at info level, so the two kinds can be filtered apart.
	 */
	private final String funcCallTag = "FUNC_CALL";
	private final String funcInfoTag = "FUNC_INFO";

	/**
	 * Field initialisers run here in declaration order, handing this to every TraceComponent and
	 * TraceMethod, so all of them belong to the single shared instance.
	 */
	private FunctionTracer() {  }  /* PRIVATE SO CANNOT BE INITIALIZED WITH NEW OPERATOR */
	/**
	 * Synchronized so that two threads making the first call cannot each build an instance; after
	 * that every caller gets the same object and the same component flags.
	 */
	public static synchronized FunctionTracer getInstance() {
		if ( instance == null ) {
			instance = new FunctionTracer();
		}
		return instance;
	}

	/**
	 * Builds the line from the two names, e.g. component HomeActivity and method onResume give
	 * HomeActivity/onResume under FUNC_CALL.
	 */
	public void logCall( TraceComponent component, TraceMethod method ) {
		if ( !loggingDisabled && component != null && method != null ) {
			if ( component.enabled ) {
				String functionCall = component.name + pathSeparator + method.name;
				Log.d( funcCallTag, functionCall );
			}
		}
	}

	/**
	 * Same checks and format as the method version, but the text is appended as given, e.g.
	 * HomeActivity plus "start sync" gives HomeActivity/start sync.
	 */
	public void logCallMessage( TraceComponent component, String message ) {
		if ( !loggingDisabled && component != null && message != null ) {
			if ( component.enabled ) {
				String functionCall = component.name + pathSeparator + message;
				Log.d( funcCallTag, functionCall );
			}
		}
	}

	/**
	 * These two overloads cross over, so either method name accepts either a TraceMethod or a
	 * String; each hands off to the version that does the logging, so the calls do not loop.
	 */
	public void logCall( TraceComponent component, String message ) { logCallMessage( component, message ); }

	public void logCallMessage( TraceComponent component, TraceMethod method ) { logCall( component, method ); }

	/**
	 * Same gating and format as logCallMessage, but written with Log.i under FUNC_INFO.
	 */
	public void logInfo( TraceComponent component, String message ) {
		if ( !loggingDisabled && component != null && message != null ) {
			if ( component.enabled ) {
				String functionInfo = component.name + pathSeparator + message;
				Log.i( funcInfoTag, functionInfo );
			}
		}
	}

}
