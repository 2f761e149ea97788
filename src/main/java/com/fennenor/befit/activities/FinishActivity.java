/*
 * Shows the summary screen after a workout: the chosen duration, intensity and up to six category
 * icons, plus a running count of finished workouts. onCreate reads the workout parameters from the
 * launching intent on a fresh start, and from the saved bundle when the activity is recreated. The
 * stored counter is raised only on the fresh-start path, so one finished workout is counted once.
 * The three buttons get listener objects that receive this activity. Back, like goToWelcome,
 * clears the whole task and opens WelcomeActivity.
 */
package com.fennenor.befit.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.data.CategoryList;
import com.fennenor.befit.data.DurationCatalog;
import com.fennenor.befit.data.IntensityList;

public class FinishActivity extends Activity {
	
	// Interface elements
	private TextView numberText;
	private TextView durationText;
	private TextView intensityText;
	private ImageView[] categoryImages;
	private Button shareButton;
	private Button newWorkoutButton;
	private Button scheduleButton;
	private AdView adView;
	private ImageView backgroundImage;
	
	// Variables
	private String[] selectedCategories;
	/**
	 * These are the parameters actually displayed. On recreation they come from the saved bundle
	 * keys d, e and f rather than from the intent.
	 */
	private String duration;
	private String intensity;
	/**
	 * Filled from intent extras a, b and c, and left null when the intent has no extras. They are
	 * copied into the displayed fields only when there is no saved state.
	 */
	private String[] initialCategories;
	private String initialDuration;
	private String initialIntensity;
	
	// Leave activity, return to Welcome Activity
	final void goToWelcome () {
		// CLEAR_TASK with NEW_TASK removes every activity in the current task before
		// WelcomeActivity starts, so back from the welcome screen cannot reach this screen.
		// finish() then ends this instance as well.
		Intent intent = new Intent(this, WelcomeActivity.class);
		/* To clean up all activities */
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
		finish();
	}
	
	// Called when back key is pressed
	@Override
	public void onBackPressed() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onBackPressedTrace);
		// Back never returns to the previous activity; it always restarts at the welcome screen.
		goToWelcome();
	}
	
	// Called after activity is created
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Initialization
		super.onCreate(savedInstanceState);
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onCreateTrace);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_finish_3);
        adView = (AdView) findViewById(R.id.ads_view);
        shareButton = (Button) findViewById(R.id.button_share);
        newWorkoutButton = (Button) findViewById(R.id.button_new);
        scheduleButton = (Button) findViewById(R.id.button_schedule);
        backgroundImage = (ImageView) findViewById(R.id.background);
        // There are six fixed slots. The category loop below fills them from index 0 and hides the
        // rest, so at most six categories can be shown; a seventh would index past the array.
        categoryImages = new ImageView[6];
        categoryImages[0] = (ImageView) findViewById(R.id.category_1);
        categoryImages[1] = (ImageView) findViewById(R.id.category_2);
        categoryImages[2] = (ImageView) findViewById(R.id.category_3);
        categoryImages[3] = (ImageView) findViewById(R.id.category_4);
        categoryImages[4] = (ImageView) findViewById(R.id.category_5);
        categoryImages[5] = (ImageView) findViewById(R.id.category_6);
        durationText = (TextView) findViewById(R.id.duration);
        intensityText = (TextView) findViewById(R.id.intensity);
        numberText = (TextView) findViewById(R.id.number_text);
        
        // Get initial values
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	initialDuration = extras.getString("a");
        	initialIntensity = extras.getString("b");
        	initialCategories = extras.getStringArray("c");
        }
        
        // Show ad banner if applicable
        if (FunctionTracer.getInstance().loggingEnabled) {
	        // The banner is requested only when FunctionTracer's loggingEnabled flag is set. The
	        // AdView still receives pause, resume and destroy calls either way.
	        AdRequest adRequest = new AdRequest.Builder()
	        .build();
	        adView.loadAd(adRequest);
        }
        
        // Load background image
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	backgroundImage.setImageResource(R.drawable.image_finish_activity_land);
        } else {
        	backgroundImage.setImageResource(R.drawable.image_finish_activity);
        }
        
        // Set buttons listeners
        shareButton.setOnClickListener(new ShareClickListener(this));
    	newWorkoutButton.setOnClickListener(new FinishButtonListener(this));
    	scheduleButton.setOnClickListener(new ReminderClickListener(this));
        
        // Get workout parameters
        if (savedInstanceState != null) {
            duration = savedInstanceState.getString("d");
            intensity = savedInstanceState.getString("e");
            selectedCategories = savedInstanceState.getStringArray("f");
        } else {
        	duration = initialDuration;
        	intensity = initialIntensity;
        	selectedCategories = initialCategories;
        	// The stored setting must hold a decimal integer string, or parseInt throws
        	// NumberFormatException. Example: a stored "4" becomes 5 and is written back as "5".
        	int finishedWorkouts = Integer.parseInt(PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().finishedWorkoutsSetting));
        	finishedWorkouts++;
            PreferenceStore.getInstance(getApplicationContext()).setString(AppSettings.getInstance().finishedWorkoutsSetting, String.valueOf(finishedWorkouts));
        }
        
        // Set up views
        int finishedWorkouts = Integer.parseInt(PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().finishedWorkoutsSetting));
        String extension;
        // The counts 1, 2 and 3 each get their own suffix string; every other value, including 0
        // and 11, uses the _n suffix. Example: a count of 5 yields the number string, a space,
        // "5", then the _n suffix with no space before it.
        if (finishedWorkouts == 1) {
        	extension = this.getResources().getString(R.string.finish_activity_text_view_number_extension_1);
        } else if (finishedWorkouts == 2) {
        	extension = this.getResources().getString(R.string.finish_activity_text_view_number_extension_2);
        } else if (finishedWorkouts == 3) {
        	extension = this.getResources().getString(R.string.finish_activity_text_view_number_extension_3);
        } else {
        	extension = this.getResources().getString(R.string.finish_activity_text_view_number_extension_n);
        }
        String numberString = this.getResources().getString(R.string.finish_activity_text_view_number);
        numberText.setText(numberString + " " + String.valueOf(finishedWorkouts) + extension);
        
        // The lookup results are dereferenced directly, so duration and intensity must be ids
        // known to DurationCatalog and IntensityList.
        String name = DurationCatalog.getInstance(getApplicationContext()).findById(duration).title;
        durationText.setText(name);
        name = IntensityList.getInstance(getApplicationContext()).findIntensity(intensity).title;
        intensityText.setText(name);
        // i starts at -1 so the pre-increment places the first category in slot 0, and after the
        // loop i holds the last filled index. Example: two categories fill slots 0 and 1, i ends
        // at 1, is raised to 2, and slots 2 to 5 are set GONE.
        int i = -1;
        for (String category : selectedCategories) {
        	i++;
        	categoryImages[i].setImageResource(CategoryList.getInstance(getApplicationContext()).findCategory(category).imageResource);
        	categoryImages[i].setVisibility(View.VISIBLE);
        }
        i++;
        while (i < categoryImages.length) {
        	categoryImages[i].setVisibility(View.GONE);
        	i++;
        }   
	}
	
	// Called when action menu is created
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		super.onCreateOptionsMenu(menu);
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onCreateOptionsMenuTrace);
        // Returns true without inflating anything, so the action bar shows no menu items.
        return true;
    }
	
	// Called when activity is destroyed
	@Override
	public void onDestroy() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onDestroyTrace);
		// The AdView is destroyed before super.onDestroy. It is paused before super.onPause and
		// resumed after super.onResume.
		adView.destroy();
		super.onDestroy();
	}
	
	// Called when action menu is touched
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onOptionsItemSelectedTrace);
        // Returning false leaves every menu item unhandled here.
        return false;
    }
	
	// Called when activity is paused
	@Override
    public void onPause() {
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onPauseTrace);
		adView.pause();
		super.onPause();
	}
	
	// Called when starting activity
	@Override
    public void onResume() {
        super.onResume();
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onResumeTrace);
        adView.resume();
    }
	
	// Called when saving instance state
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().finishActivity, FunctionTracer.getInstance().onSaveInstanceStateTrace);
        // Keys d, e and f must match the ones onCreate reads on recreation; renaming one side
        // alone loses the parameters.
        savedInstanceState.putString("d", duration);
        savedInstanceState.putString("e", intensity);
        savedInstanceState.putStringArray("f", selectedCategories);
    }
}
