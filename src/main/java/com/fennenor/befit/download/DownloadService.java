/*
 * Runs the download flow as a started, unbound service that is driven by intent actions. onCreate
 * creates BroadcastHandler and NotificationHandler and starts two fixed-rate timers, one every 500
 * ms and one every 1000 ms. ACTION_CREATE stores the workout choice and puts the service in the
 * foreground, and ACTION_START launches LoadWorkoutTask, which leads on to ProvideSpaceTask and
 * SpaceCheckTask. ACTION_RETRY restarts the space check, ACTION_WORKOUT_DATA broadcasts the loaded
 * workout, and ACTION_STOP_AND_DESTROY stops the timers and the service. The tasks and handlers
 * share state only through the static fields and the package fields, and onDestroy cancels and
 * clears them.
 */
package com.fennenor.befit.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;
import com.fennenor.befit.activities.DownloadActivity;

import java.util.Timer;

/**
 * Foreground service that moves a download through the SERVICE_STATE_* values: created,
 * initializing (workout load), loading, providing space (or its failure), downloading. The state
 * and its results are static so the handlers and tasks read them without holding this instance.
 */
public class DownloadService extends Service {

	// Action
	public static final String UUID_PREFIX = "com.fennenor.befit.";
	/**
	 * These are the actions onStartCommand handles. ACTION_MESSAGE and ACTION_MESSAGE_WORKOUT_DATA
	 * are instead the actions of the local broadcasts this package sends.
	 */
	public static final String ACTION_CREATE = UUID_PREFIX + "download.downloadservice.action.create";
	public static final String ACTION_START = UUID_PREFIX + "download.downloadservice.action.start";
	public static final String ACTION_WORKOUT_DATA = UUID_PREFIX + "download.downloadservice.action.workout_data";
	public static final String ACTION_STOP_AND_DESTROY = UUID_PREFIX + "download.downloadservice.action.stop_and_destroy";
	public static final String ACTION_RETRY = UUID_PREFIX + "download.downloadservice.action.retry";
	public static final String ACTION_MESSAGE = UUID_PREFIX + "download.downloadservice.action.message";
	public static final String ACTION_MESSAGE_WORKOUT_DATA = UUID_PREFIX + "downloadservice.action.message_workout_data";

	// Extra
	private static final String EXTRA_PARAM_A = "a"; // categories
	private static final String EXTRA_PARAM_B = "b"; // intensity id
	private static final String EXTRA_PARAM_C = "c"; // duration id

	// Message Extra
	public static final String EXTRA_MESSAGE_SERVICE_STATE = "message_service_state";
	public static final String EXTRA_MESSAGE_PROGRESS = "message_progress";
	public static final String EXTRA_MESSAGE_LOST_CONNECTION = "message_lost_connection";
	public static final String EXTRA_MESSAGE_EXTERNAL_UNMOUNTED = "message_external_unmounted";
	public static final String EXTRA_MESSAGE_IMAGES_1_VIDEO = "message_images_1video";
	public static final String EXTRA_MESSAGE_ALL_DONE = "message_all_done";
	public static final String EXTRA_MESSAGE_MESSAGE = "message_message";
	/**
	 * These five keys go only on the ACTION_MESSAGE_WORKOUT_DATA broadcast. The keys above go on
	 * the ACTION_MESSAGE intents from BroadcastHandler.
	 */
	public static final String EXTRA_MESSAGE_WORKOUT_IDS = "message_workout_ids";
	public static final String EXTRA_MESSAGE_EXERCISE_TIME = "message_exercise_time";
	public static final String EXTRA_MESSAGE_WORKOUT_DURATION = "message_workout_duration";
	public static final String EXTRA_MESSAGE_TOTAL_WORKOUT_TIME = "message_total_workout_time";
	public static final String EXTRA_MESSAGE_TOTAL_WORKOUT_TIMES_LEFT = "message_total_workout_times_left";

	// States
	protected static final int SERVICE_STATE_NOT_CREATED = 0;
	protected static final int SERVICE_STATE_CREATED = 1;
	static final int SERVICE_STATE_INITIALIZING = 2;
	protected static final int SERVICE_STATE_LOADING = 3;
	static final int SERVICE_STATE_PROVIDING_SPACE = 4;
	static final int SERVICE_STATE_PROVIDING_SPACE_FAILED = 5;
	static final int SERVICE_STATE_DOWNLOADING = 6;

	// Other
	WorkoutDownloadManager downloader;
	/**
	 * The builder is created in onCreate, so it exists before any action arrives.
	 * notificationManager is set only by ACTION_CREATE, and NotificationHandler builds nothing
	 * until both are set.
	 */
	NotificationCompat.Builder notificationBuilder;
	NotificationManager notificationManager;
	PendingIntent contentIntent;

	private Timer broadcastTimer;
	private Timer notificationTimer;
	/**
	 * loadTask, spaceTask and spaceCheckTask are each cancelled and replaced by whichever code
	 * starts a new one. onDestroy cancels all four.
	 */
	LoadWorkoutTask loadTask;
	ProvideSpaceTask spaceTask;
	SpaceCheckTask spaceCheckTask;
	DownloadProgressTask downloadTask;

	// Data
	static int serviceState;
	/**
	 * These fields are static, so they outlive this instance. Of these data fields, onCreate
	 * resets only serviceState, so progress and the flags keep their last values until a task or
	 * an action writes them. NotificationHandler reads progress as a share of 100.
	 */
	static int progress;
	static boolean lostConnection;
	static boolean externalUnmounted;
	static boolean imagesOneVideo;
	static boolean allDone;
	static String message;
	/**
	 * Filled by LoadWorkoutTask and passed to downloader.initialize by ProvideSpaceTask.
	 * ACTION_WORKOUT_DATA sends it as it stands, which is null if no load has finished since the
	 * last onDestroy.
	 */
	static long exerciseIds[];
	static int exerciseTime;
	static int workoutDuration;
	static int totalWorkoutTime;
	static int totalWorkoutTimesLeft[];
	/**
	 * Set from the ACTION_CREATE extras and read by LoadWorkoutTask to build the plan. Unlike the
	 * fields above, these belong to the instance.
	 */
	String categories[];
	String intensityId;
	String durationId;

	// Notification handler
	static NotificationHandler notificationHandler;

	// Broadcast handler
	static BroadcastHandler broadcastHandler;
	static LocalBroadcastManager broadcastManager;

	// Lifetime methods

	private void startBroadcastTimer() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, "startBroadcastTimer");

		if (broadcastTimer == null) {
			// broadcastManager is set only here, and stopBroadcastTimer leaves it in place, so
			// ACTION_WORKOUT_DATA can still send after the timer has stopped.
			broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
			broadcastTimer = new Timer();
			int delay = 0; // delay for 0 sec.
			int period = 500; // repeat every 500 ms.
			// Timer runs the task on its own background thread. Because the rate is fixed, runs
			// that were delayed by a slow tick are caught up in quick succession.
			broadcastTimer.scheduleAtFixedRate(new BroadcastTimerTask(this), delay, period);
		}
	}

	private void stopBroadcastTimer() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, "stopBroadcastTimer");

		if (broadcastTimer != null) {
			broadcastTimer.cancel();
			broadcastTimer = null;
		}
	}

	private void startNotificationTimer() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, "startNotificationTimer");

		if (notificationTimer == null) {
			// All code that updates notification id 1 shares this one builder, so any field a
			// later update does not set keeps its earlier value.
			notificationBuilder = new NotificationCompat.Builder(this);
			notificationTimer = new Timer();
			int delay = 0; // delay for 0 sec.
			int period = 1000; // repeat every 1000 ms.
			notificationTimer.scheduleAtFixedRate(new NotificationTimerTask(this), delay, period);
		}
	}

	private void stopNotificationTimer() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, "stopNotificationTimer");

		if (notificationTimer != null) {
			notificationTimer.cancel();
			notificationTimer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, FunctionTracer.getInstance().onBindTrace);
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate(); // required!
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, FunctionTracer.getInstance().onCreateTrace);

		// Initialize service
		serviceState = SERVICE_STATE_NOT_CREATED;
		// serviceState is static and may still hold the previous instance's last state, so it is
		// reset before any action is accepted. ACTION_CREATE proceeds only from NOT_CREATED.
		FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "SERVICE_STATE_FRESH");

		// Create broadcast handler
		broadcastHandler = new BroadcastHandler(this);
		// The handlers built in onCreate take the main thread's looper, because onCreate runs on
		// that thread, so both handleMessage methods run on the main thread.
		startBroadcastTimer();

		// Create notification handler
		notificationHandler = new NotificationHandler(this);
		startNotificationTimer();

	}

	@Override
	public void onDestroy() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, FunctionTracer.getInstance().onDestroyTrace);

		// Release downloader
		if (downloader != null) {
			downloader.release();
			downloader = null;
		}
		
		// Cancel asynchronous tasks
		if (loadTask != null) {
			// cancel(true) interrupts a running doInBackground, and onPostExecute no longer runs
			// afterwards, so a cancelled task cannot start the next step.
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if (spaceTask != null) {
			spaceTask.cancel(true);
			spaceTask = null;
		}
		
		if (spaceCheckTask != null) {
			spaceCheckTask.cancel(true);
			spaceCheckTask = null;
		}
		
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}

		// Reset temporary data
		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				categories[i] = null;
			}
			categories = null;
		}

		intensityId = null;
		durationId = null;

		// Stop and destroy broadcast thread
		if (broadcastTimer != null) {
			broadcastTimer.cancel();
			broadcastTimer = null;
		}

		broadcastManager = null;

		message = null;

		// Stop and destroy notification
		notificationManager = null;
		notificationBuilder = null;
		
		if (notificationTimer != null) {
			notificationTimer.cancel();
			notificationTimer = null;
		}

		// Cleared so that an ACTION_WORKOUT_DATA arriving before the next load sends null rather
		// than the previous run's data.
		exerciseIds = null;
		totalWorkoutTimesLeft = null;
		
		super.onDestroy(); // required!
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, FunctionTracer.getInstance().onStartCommandTrace);

		String action = intent.getAction();

		// An ACTION_CREATE in any other state is ignored, so a repeated create does not replace
		// the stored choice or the downloader.
		if (action.equals(ACTION_CREATE) && serviceState == SERVICE_STATE_NOT_CREATED) {
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "ACTION_CREATE");

			// Store required data
			categories = intent.getExtras().getStringArray(EXTRA_PARAM_A);
			intensityId = intent.getExtras().getString(EXTRA_PARAM_B);
			durationId = intent.getExtras().getString(EXTRA_PARAM_C);

			// Create downloader
			downloader = new WorkoutDownloadManager(getApplicationContext());

			// Create notification
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification's tap target carries the same categories, intensity id and duration
			// id, so DownloadActivity opened from it receives the original request.
			Intent infoServiceIntent = new Intent(this, DownloadActivity.class);
			infoServiceIntent.putExtra(EXTRA_PARAM_A, categories);
			infoServiceIntent.putExtra(EXTRA_PARAM_B, intensityId);
			infoServiceIntent.putExtra(EXTRA_PARAM_C, durationId);
			// FLAG_UPDATE_CURRENT puts these extras into a matching PendingIntent that already exists.
			contentIntent = PendingIntent.getActivity(this, 0, infoServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.setContentTitle(getResources().getString(R.string.notification_text_download_service_created_content_title))
					.setContentText(getResources().getString(R.string.notification_text_download_service_created_content_text)).setSmallIcon(R.drawable.ic_download_service)
					.setOngoing(true).setContentIntent(contentIntent);
			// Id 1 matches every later notify call in the package, so each update replaces this
			// foreground notification instead of adding a new one.
			startForeground(1, notificationBuilder.build());

			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "SERVICE_STATE_CREATED");
			serviceState = SERVICE_STATE_CREATED;

		} else if (action.equals(ACTION_START) && serviceState == SERVICE_STATE_CREATED) {
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "ACTION_START");

			// Create notification
			notificationBuilder.setContentTitle(getResources().getString(R.string.notification_text_download_service_started_initialization_content_title))
					.setTicker(getResources().getString(R.string.notification_text_download_service_started_initialization_ticker))
					.setContentText(getResources().getString(R.string.notification_text_download_service_started_initialization_content_text) + "0%")
					.setSmallIcon(R.drawable.ic_download_service).setProgress(100, 0, false).setOngoing(true).setContentIntent(contentIntent);
			notificationManager.notify(1, notificationBuilder.build());

			// Update service state
			serviceState = SERVICE_STATE_INITIALIZING;
			progress = 0;
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "SERVICE_STATE_INITIALIZING");

			// Load workout
			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}

			loadTask = new LoadWorkoutTask(this);
			// LoadWorkoutTask's onPostExecute moves the state on to LOADING, and from there either
			// to space provisioning or straight to downloading.
			loadTask.execute();

		} else if (action.equals(ACTION_WORKOUT_DATA)) {
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "ACTION_WORKOUT_DATA");

			// This action is not tied to a state: the workout statics are sent as they stand at
			// this moment.
			Intent i = new Intent(ACTION_MESSAGE_WORKOUT_DATA);
			i.putExtra(EXTRA_MESSAGE_WORKOUT_IDS, exerciseIds);
			i.putExtra(EXTRA_MESSAGE_EXERCISE_TIME, exerciseTime);
			i.putExtra(EXTRA_MESSAGE_WORKOUT_DURATION, workoutDuration);
			i.putExtra(EXTRA_MESSAGE_TOTAL_WORKOUT_TIME, totalWorkoutTime);
			i.putExtra(EXTRA_MESSAGE_TOTAL_WORKOUT_TIMES_LEFT, totalWorkoutTimesLeft);
			broadcastManager.sendBroadcast(i);
			
			// After the workout data is handed over, the broadcast timer stops, and only onCreate
			// starts it again. The notification timer keeps running.
			stopBroadcastTimer();

		} else if (action.equals(ACTION_RETRY)) {
			// This action is not tied to a state either. It skips LoadWorkoutTask and
			// ProvideSpaceTask and starts only a new SpaceCheckTask.
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "ACTION_RETRY");

			// Create notification
			notificationBuilder.setContentTitle(getResources().getString(R.string.notification_text_download_service_started_initialization_content_title))
					.setTicker(getResources().getString(R.string.notification_text_download_service_started_initialization_ticker))
					.setContentText(getResources().getString(R.string.notification_text_download_service_started_initialization_content_text) + "0%")
					.setSmallIcon(R.drawable.ic_download_service).setProgress(100, 0, false).setOngoing(true).setContentIntent(contentIntent);
			notificationManager.notify(1, notificationBuilder.build());

			// Update service state
			serviceState = SERVICE_STATE_PROVIDING_SPACE;
			// The notice above still shows initialization text. NotificationHandler replaces it
			// with the providing-space text and an indeterminate bar on its next message.
			progress = 0;

			if (spaceCheckTask != null) {
				spaceCheckTask.cancel(true);
				spaceCheckTask = null;
			}
			spaceCheckTask = new SpaceCheckTask(this);
			spaceCheckTask.execute();

		} else if (action.equals(ACTION_STOP_AND_DESTROY)) {
			FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().downloadService, "ACTION_STOP_AND_DESTROY");

			// The timers stop first so that neither keeps running once stopForeground removes the
			// notification.
			stopNotificationTimer();
			stopBroadcastTimer();
			
			stopForeground(true);
			// stopSelf leads to onDestroy, which releases the downloader, cancels the tasks and
			// clears the stored data.
			stopSelf();
		}

		// Do not restart the service if it gets killed
		return START_NOT_STICKY;
	}
}
