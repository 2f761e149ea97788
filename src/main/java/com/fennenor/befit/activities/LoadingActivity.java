package com.fennenor.befit.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.R;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.data.CategoryList;
import com.fennenor.befit.data.DurationCatalog;
import com.fennenor.befit.data.IntensityList;
import com.fennenor.befit.data.SyncService;

/**
 * The loading screen displayed during synchronization.
 * It shows the messages of the sync service, received with a {@linkplain BroadcastReceiver},
 * and buttons ({@linkplain LoadingRetryListener} and {@linkplain LoadingStartListener})
 * to retry online or to start offline.
 */
public class LoadingActivity extends Activity {

	/**
	 * Read from the start extra "a"; stays false when the activity is started without extras.
	 */
	boolean fromSetupFlow;
	
	/**
	 * These seven fields are restored from the saved state under keys "b" to "i". On a fresh start
	 * they get their defaults in onCreate.
	 */
	private String messageText;
	private String titleText;
	private boolean showOnlineButton;
	private boolean showOfflineButton;
	private boolean showProgress;
	private boolean showMessage;
	private boolean showTitle;
	private boolean syncStarted;
	/** Flags whether some exercises are present or not, per category */
	private boolean[] availableExercises;
	/** Last sync state code received */
	int syncState;
	
	Button onlineButton;
	Button offlineButton;

	ProgressBar syncProgressBar;
	TextView progressView;
	TextView messageView;
	TextView titleView;
	
	/**
	 * Registered in onResume and unregistered in onPause, so service messages reach this screen
	 * only while it is in the foreground.
	 */
	private BroadcastReceiver syncMessageReceiver = new LoadingStateReceiver(this);

	/**
	 * Starts the synchronization service.
	 */
	synchronized final void startSyncService() {
		// Synchronized so that two start requests from this instance cannot interleave with the
		// update of syncStarted.
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, "startSyncService");

		// Ask service to start the download
		Intent syncIntent = new Intent(this, SyncService.class);
		syncIntent.setAction("com.fennenor.befit.data.syncservice.action.start");
		startService(syncIntent);

		// Saved under "i", so after a rotation onResume sees true and does not start the service a
		// second time.
		syncStarted = true;
	}
	
	/**
	 * Extract the number of exercises installed per category.
	 * 
	 * @param intent	The intent holding the numbers under the key
	 * 					{@code message_number_available_exercises_per_category}
	 */
	final void readAvailableExercises(Intent intent) {
		// Precondition: the intent carries extras holding this int array. Without them the length
		// lookup below fails.
		final int[] exercisesPerCategory = intent.getExtras().getIntArray("message_number_available_exercises_per_category");
		
		// One flag per category, in the order of the received counts. The previous array is
		// replaced, not merged.
		availableExercises = new boolean[exercisesPerCategory.length];
		
		// A count of zero or less leaves the flag at its default of false.
		for ( int i = 0; i < exercisesPerCategory.length; i++ ) {
			if (exercisesPerCategory[i] > 0) {
				// Enable category, only if data for category is available
				availableExercises[i] = true;
			}
		}

	}

	/**
	 * Resets the first start preference and opens either the download screen or the home screen.
	 */
	final void openNextScreen(boolean startedOffline, boolean firstStart) {
		// reset preference
		resetFirstStartPreference();

		// define intent (used for all screens)
		final Intent intent;

		// firstStart comes from the caller, because the stored setting was just reset to false.
		// Only a first start after a finished sync, not one started offline, goes to the download
		// screen. Every other combination opens the home screen.
		if (firstStart && !startedOffline) {
			intent = new Intent(this, DownloadActivity.class);
			intent.putExtra("d", true);
			
			// Precondition: the category, intensity and duration lists each hold at least one
			// entry, since index 0 is read from the last two.
			final CategoryList categoryList = CategoryList.getInstance(this);
			
			String[] categoryNames = new String[categoryList.getCount()];
			
			// Extract names of categories
			for (int i = 0; i < categoryNames.length; i++) {
				// Names are passed in CategoryList index order, so index i here matches category
				// i.
				categoryNames[i] = categoryList.getCategory(i).name;
			}			

			intent.putExtra("a", categoryNames);
			
			intent.putExtra("b", IntensityList.getInstance(this).getIntensity(0).id);
			
			intent.putExtra("c", DurationCatalog.getInstance(this).getDuration(0).id);
		} else {
			intent = new Intent(this, HomeActivity.class);
			// Clearing the task means going back from the home screen does not return to this
			// loading screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// This may be null when no category counts were received and none were restored.
			intent.putExtra("a", availableExercises);
		}
		
		startActivity(intent);
		// This screen is finished after either start, so it never stays behind the next one.
		finish();

	}

	/**
	 * Stops the sync service, unless the sync state is 1, 4, 6 or 8;
	 * then the service is informed that this screen is finished.
	 */
	private void stopOrInformSyncFinish() {
		// For the last states 1, 4, 6 and 8 the service keeps running and is only told that this
		// screen is done. Any other state, including the initial 0, stops and destroys it.
		if (syncState != 1 && syncState != 4 && syncState != 6 && syncState != 8) {
			stopAndDestroySyncService();
		} else {
			Intent syncIntent = new Intent(this, SyncService.class);
			syncIntent.setAction("com.fennenor.befit.data.syncservice.action.inform_finish");
			startService(syncIntent);
		}

	}
	
	/**
	 * The stop request is sent through startService with an action, like every other command to
	 * the service.
	 */
	final void stopAndDestroySyncService() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, "stopAndDestroySyncService");
		// Stop download, ask service class to stop itself and destroy itself
		Intent syncIntent = new Intent(this, SyncService.class);
		syncIntent.setAction("com.fennenor.befit.data.syncservice.action.stop_and_destroy");
		startService(syncIntent);
	}

	/** Reset value of first start preference to {@code false} */
	private void resetFirstStartPreference() {
		// reset preference
		PreferenceStore.getInstance(getApplicationContext()).setBoolean(AppSettings.getInstance().firstStartSetting, false);
	}
	
	/*
	 * <p>Tells service to stop or that this screen is finished
	 */
	@Override
	public void onBackPressed() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onBackPressedTrace);

		// The service is told before super finishes the activity.
		stopOrInformSyncFinish();

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onCreateTrace);
		
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_loading);
		
		
		// Extras are null when the activity is started without any.
		Bundle extras = getIntent().getExtras();
		// Extract some extra (e.g. from origin activity)
		if (extras != null) {
			fromSetupFlow = extras.getBoolean("a", false);
		}
				
		// Restore instance state from previous instance (i.e. after rotation)
		if (savedInstanceState != null) {
			// These keys must match the ones written in onSaveInstanceState.
			messageText = savedInstanceState.getString("b");
			titleText = savedInstanceState.getString("c");
			showOnlineButton = savedInstanceState.getBoolean("d");
			showOfflineButton = savedInstanceState.getBoolean("e");
			showProgress = savedInstanceState.getBoolean("f");
			showMessage = savedInstanceState.getBoolean("g");
			showTitle = savedInstanceState.getBoolean("h");
			syncStarted = savedInstanceState.getBoolean("i");
			// This may be null, because a null array is saved when no counts had arrived yet.
			availableExercises = savedInstanceState.getBooleanArray("j");
		} else {
			// Init defaults
			messageText = "";
			titleText = "";
			showOnlineButton = false;
			showOfflineButton = false;
			showProgress = true;
			showMessage = false;
			showTitle = false;
			syncStarted  = false;
			availableExercises = null;
		}
		
		// Load sub views from container
		onlineButton = (Button) findViewById(R.id.online);
		
		// INVISIBLE rather than GONE keeps the layout positions stable when views are toggled.
		if (showOnlineButton) {
			onlineButton.setVisibility(View.VISIBLE);
		} else {
			onlineButton.setVisibility(View.INVISIBLE);
		}
		
		onlineButton.setOnClickListener(new LoadingRetryListener(this));
		
		offlineButton = (Button) findViewById(R.id.offline);
		
		if (showOfflineButton) {
			offlineButton.setVisibility(View.VISIBLE);
		} else {
			offlineButton.setVisibility(View.INVISIBLE);
		}
		
		offlineButton.setOnClickListener(new LoadingStartListener(this));	

		messageView = (TextView) findViewById(R.id.message);
		
		if (showMessage) {
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.INVISIBLE);
		}
		
		// An empty text leaves the layout's default text in place.
		if (!messageText.equals("")) {
			messageView.setText(messageText);
		}
		
		titleView = (TextView) findViewById(R.id.title);
		
		if (showTitle) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
		
		if (!titleText.equals("")) {
			titleView.setText(titleText);
		}
		
		syncProgressBar = (ProgressBar) findViewById(R.id.sync);
		progressView = (TextView) findViewById(R.id.progress);

		// progressView follows the bar, because only the bar's visibility is saved under "f".
		if (showProgress) {
			syncProgressBar.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			syncProgressBar.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onDestroyTrace);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onPauseTrace);
		
		// Disable receiver during pause
		// (Get's triggered also when screen rotates)
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncMessageReceiver);
		
		// LocalBroadcastManager does not queue messages for an unregistered receiver, so messages
		// sent while paused are lost. The screen keeps its last state until the next message
		// arrives.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onResumeTrace);
		
		// Receiver must react to messages of service
		IntentFilter filter = new IntentFilter(
				"com.fennenor.befit.data.syncservice.action.message");
		
		LocalBroadcastManager.getInstance(this).registerReceiver(syncMessageReceiver, filter);
		
		// The network mode preference is set to true before the service starts.
		if (!syncStarted) {
			// Enable network preference
			PreferenceStore.getInstance(getApplicationContext()).setBoolean(AppSettings.getInstance().networkModeSetting, true);

			// Start downloader, similar to 'retry download'
			startSyncService();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)  {
		// Values are read from the views, not the fields, so changes the receiver and listeners
		// made on the views survive a rotation.
		super.onSaveInstanceState(outState);
		
		// Save message, title, button visibility
		outState.putString("b", String.valueOf(messageView.getText()));
		outState.putString("c", String.valueOf(titleView.getText()));
		
		outState.putBoolean("d", (onlineButton.getVisibility() == View.VISIBLE));
		outState.putBoolean("e", (offlineButton.getVisibility() == View.VISIBLE));
		outState.putBoolean("f", (syncProgressBar.getVisibility() == View.VISIBLE));
		outState.putBoolean("g", (messageView.getVisibility() == View.VISIBLE));
		outState.putBoolean("h", (titleView.getVisibility() == View.VISIBLE));
		outState.putBoolean("i", syncStarted);
		// A null array is stored as null and comes back as null in onCreate.
		outState.putBooleanArray("j", availableExercises);
		

		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().loadingActivity, FunctionTracer.getInstance().onSaveInstanceStateTrace);
	}
	
}
