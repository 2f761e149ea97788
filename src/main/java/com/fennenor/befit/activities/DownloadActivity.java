/*
 * Shows the progress screen for a workout download. It asks the download Service to start with the
 * chosen categories, difficulty and duration, listens for local broadcasts while resumed, and
 * shows a random inspiration title, text and background image. The bars, messages and buttons are
 * shown or hidden from booleans that come either from fresh-start defaults or from a saved
 * instance state. onSaveInstanceState writes those booleans back from the views' real visibility,
 * so later changes survive recreation. The transition timer and background index are static and
 * outlive a single instance; onPause stops the timer and unregisters both receivers, and onResume
 * registers them again.
 */
package com.fennenor.befit.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.download2.Service;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;

public class DownloadActivity extends Activity {

    /**
     * Set from intent extra "d". When true, the back key relaunches WelcomeActivity in a cleared
     * task instead of returning to the previous activity.
     */
    private boolean fromWelcome;

    /**
     * Used only in onCreate to set the matching views; onSaveInstanceState reads the views
     * themselves, not these fields.
     */
    private boolean download1Visible;
    private boolean download2Visible;
    private boolean interaction1Visible;
    private boolean interaction2Visible;
    private boolean transition1Visible;
    private boolean transition2Visible;
    private boolean message11Visible;
    private boolean message12Visible;
    private boolean message13Visible;
    private boolean message21Visible;
    private boolean titleVisible;
    private boolean textVisible;
    private boolean retryVisible;
    private boolean startVisible;

    /**
     * Raw values from the launching intent; they are copied into the saved* fields only when there
     * is no saved instance state.
     */
    private String[] extraCategories;
    private String extraDifficulty;
    private String extraDuration;

    /**
     * The request actually sent to the Service. It is stored in the instance state under the same
     * keys "a" to "c" as the intent extras, so a recreated activity repeats the same request.
     */
    String[] savedCategories;
    String savedDifficulty;
    String savedDuration;

    private ImageView backgroundView;

    /**
     * Static so that one timer serves all activity instances; startTransitionTimer creates it only
     * when null and stopTransitionTimer clears it.
     */
    private static Timer transitionTimer;
    static TransitionHandler transitionHandler;
    /**
     * Index into the inspiration arrays, shared by all instances. -1 means nothing has been picked
     * yet, which makes onResume pick a new one; it is reset to -1 only when onCreate runs without
     * saved state.
     */
    private static int lastBackgroundIndex;

    ProgressBar download1Bar;
    ProgressBar download2Bar;

    ProgressBar interaction1Bar;
    ProgressBar interaction2Bar;

    ProgressBar transition1Bar;
    ProgressBar transition2Bar;

    TextView progressText;
    TextView message11;
    TextView message12;
    TextView message13;
    TextView message21;

    TextView titleView;
    TextView textView;

    Button startButton;
    Button retryButton;

    private AdView adView;

    /**
     * Both receivers get this activity. They are registered in onResume and unregistered in
     * onPause, so they only listen while the activity is in the foreground.
     */
    private BroadcastReceiver workoutDataReceiver = new WorkoutDataReceiver(this);
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

    /**
     * pickNew picks a new random inspiration different from the last one; fadeIn fades the views
     * in. The texts and image arrays are indexed alongside titles, so they must be at least as long.
     */
    final void updateBackground(boolean pickNew, boolean fadeIn) {
        // get current orientation
        int orientation = this.getResources().getConfiguration().orientation;

        Random ran = new Random();
        String[] inspirationTitles = this.getResources().getStringArray(R.array.download_activity_inspiration_titles_array);
        String[] inspirationTexts = this.getResources().getStringArray(R.array.download_activity_inspiration_texts_array);
        String[] inspirationImages;
        // Landscape and portrait use separate image-name arrays, but both are read at the same
        // position as the titles.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inspirationImages = this.getResources().getStringArray(R.array.images_download_activity_backgrounds_land);
        } else {
            inspirationImages = this.getResources().getStringArray(R.array.images_download_activity_backgrounds);
        }

        int currentBackgroundIndex;
        // get random number form pool of inspirations
        if (pickNew) {
            // nextInt returns 0 to length-1. With lastBackgroundIndex at -1 the first draw always
            // differs, so the loop only runs when a draw repeats the previous inspiration: for
            // example, last 2 and draw 2 forces another draw.
            int index = ran.nextInt(inspirationTitles.length);
            // pick again while random number is equal to last one
            while (index == lastBackgroundIndex) {
                index = ran.nextInt(inspirationTitles.length);
            }
            lastBackgroundIndex = index;
        }

        // With pickNew false the previous index is reused, so a rotation keeps the same
        // inspiration but loads the image for the new orientation.
        currentBackgroundIndex = lastBackgroundIndex;
        titleView.setText(inspirationTitles[currentBackgroundIndex]);
        textView.setText(inspirationTexts[currentBackgroundIndex]);
        // The array holds drawable names; getIdentifier turns each one into a resource id in this
        // package at runtime.
        backgroundView
                .setImageResource(getResources().getIdentifier(inspirationImages[currentBackgroundIndex], "drawable", getPackageName()));

        if (fadeIn) {
            titleView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            textView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            backgroundView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
    }

    /**
     * Schedules the tick task with no delay and a 100 ms period, so it runs ten times a second. A
     * second call while the timer exists does nothing, so ticks never double up.
     */
    final void startTransitionTimer() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, "startTransitionTimer");

        // setup timer if not yet setup
        if (transitionTimer == null) {
            transitionTimer = new Timer();
            transitionTimer.scheduleAtFixedRate(new TransitionTickTask(this), 0, 100);
        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled to let the next
     * startTransitionTimer build a fresh one.
     */
    final void stopTransitionTimer() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, "stopTransitionTimer");

        // cancel transition timer if setup
        if (transitionTimer != null) {
            transitionTimer.cancel();
            transitionTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Action "e" goes to the Service on every back press, whichever branch follows.
        Intent intent = new Intent(DownloadActivity.this, Service.class);
        intent.setAction("com.fennenor.befit.a.service.action.e");
        startService(intent);
        if (fromWelcome) {
            Intent welcomeActivity = new Intent(DownloadActivity.this, WelcomeActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the current task, this one
            // included, before WelcomeActivity starts, so back from there does not return here.
            welcomeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(welcomeActivity);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, FunctionTracer.getInstance().onCreateTrace);
        // The stored language becomes the JVM default and the base context locale. Strings read
        // from resources after this, the layout's included, follow it.
        Configuration config = getBaseContext().getResources().getConfiguration();
        String lang = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().appLanguageSetting);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_download);

        adView = (AdView) this.findViewById(R.id.ads_view);
        retryButton = (Button) this.findViewById(R.id.retry);
        startButton = (Button) this.findViewById(R.id.start_workout);
        backgroundView = (ImageView) this.findViewById(R.id.background);

        interaction1Bar = (ProgressBar) this.findViewById(R.id.interaction_1);
        interaction2Bar = (ProgressBar) this.findViewById(R.id.interaction_2);

        transition1Bar = (ProgressBar) this.findViewById(R.id.transition_1);
        transition2Bar = (ProgressBar) this.findViewById(R.id.transition_2);

        download1Bar = (ProgressBar) this.findViewById(R.id.download_1);
        download2Bar = (ProgressBar) this.findViewById(R.id.download_2);

        progressText = (TextView) this.findViewById(R.id.progress);
        message11 = (TextView) this.findViewById(R.id.message_11);
        message12 = (TextView) this.findViewById(R.id.message_12);
        message13 = (TextView) this.findViewById(R.id.message_13);
        message21 = (TextView) this.findViewById(R.id.message_21);

        titleView = (TextView) this.findViewById(R.id.title);
        textView = (TextView) this.findViewById(R.id.text);

        // Each onCreate replaces the static handler with one bound to this instance.
        transitionHandler = new TransitionHandler(this);

        // get extras if any
        Bundle extras = getIntent().getExtras();
        // Keys "a" to "c" carry the workout choice and "d" the welcome flag; missing keys leave
        // the fields null or false.
        if (extras != null) {
            extraCategories = extras.getStringArray("a");
            extraDifficulty = extras.getString("b");
            extraDuration = extras.getString("c");
            fromWelcome = extras.getBoolean("d", false);
        }

        // get states if known
        if (savedInstanceState != null) {
            // A saved state wins over the intent extras, so after a rotation the activity repeats
            // what it sent before. A missing boolean key, such as "m" saved outside landscape,
            // reads as false.
            savedCategories = savedInstanceState.getStringArray("a");
            savedDifficulty = savedInstanceState.getString("b");
            savedDuration = savedInstanceState.getString("c");

            download1Visible = savedInstanceState.getBoolean("d");
            download2Visible = savedInstanceState.getBoolean("e");
            interaction1Visible = savedInstanceState.getBoolean("f");
            interaction2Visible = savedInstanceState.getBoolean("g");
            transition1Visible = savedInstanceState.getBoolean("h");
            transition2Visible = savedInstanceState.getBoolean("i");
            message11Visible = savedInstanceState.getBoolean("j");
            message12Visible = savedInstanceState.getBoolean("k");
            message13Visible = savedInstanceState.getBoolean("l");
            message21Visible = savedInstanceState.getBoolean("m");
            titleVisible = savedInstanceState.getBoolean("n");
            textVisible = savedInstanceState.getBoolean("o");
            retryVisible = savedInstanceState.getBoolean("p");
            startVisible = savedInstanceState.getBoolean("r");

        } else {
            // Fresh start: shows the first download and transition bars, the first message, the
            // title and the text, and hides both buttons.
            savedCategories = extraCategories;
            savedDifficulty = extraDifficulty;
            savedDuration = extraDuration;

            download1Visible = true;
            download2Visible = false;
            transition1Visible = true;
            transition2Visible = false;
            interaction1Visible = false;
            interaction2Visible = false;

            message11Visible = true;
            message12Visible = false;
            message13Visible = false;
            message21Visible = false;
            titleVisible = true;
            textVisible = true;
            retryVisible = false;
            startVisible = false;

            // Makes onResume pick a new inspiration.
            lastBackgroundIndex = -1;
        }

        // force start download service
        Intent serviceIntent;
        // Sent on every onCreate, recreation included, so the Service receives the same request
        // again after each rotation.
        serviceIntent = new Intent(this, Service.class);
        serviceIntent.setAction("com.fennenor.befit.a.service.action.b");
        serviceIntent.putExtra("a", savedCategories);
        serviceIntent.putExtra("b", savedDifficulty);
        serviceIntent.putExtra("c", savedDuration);
        startService(serviceIntent);

        // Listener for retry button
        retryButton.setOnClickListener(new DownloadRetryClickListener(this));

        // Listener for start button
        startButton.setOnClickListener(new DownloadStartClickListener(this));

        // Create an ad request.
        if (FunctionTracer.getInstance().loggingEnabled) {
            // The AdView is still paused, resumed and destroyed in the lifecycle methods whether
            // or not an ad was requested here.
            adView.loadAd(new AdRequest.Builder().build());
        }

        // get current orientation
        int orientation = this.getResources().getConfiguration().orientation;

        // set visibility to bars and messages
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // message21 is handled only in landscape, and only if the inflated layout contains it,
            // since findViewById may have returned null.
            if (message21 != null) {
                if (message21Visible) {
                    message21.setVisibility(View.VISIBLE);
                } else {
                    message21.setVisibility(View.INVISIBLE);
                }
            }
        }

        // INVISIBLE keeps a hidden view's layout space, unlike GONE.
        if (download1Visible) {
            download1Bar.setVisibility(View.VISIBLE);
        } else {
            download1Bar.setVisibility(View.INVISIBLE);
        }
        if (download2Visible) {
            download2Bar.setVisibility(View.VISIBLE);
        } else {
            download2Bar.setVisibility(View.INVISIBLE);
        }
        if (interaction1Visible) {
            interaction1Bar.setVisibility(View.VISIBLE);
        } else {
            interaction1Bar.setVisibility(View.INVISIBLE);
        }
        if (interaction2Visible) {
            interaction2Bar.setVisibility(View.VISIBLE);
        } else {
            interaction2Bar.setVisibility(View.INVISIBLE);
        }
        if (transition1Visible) {
            transition1Bar.setVisibility(View.VISIBLE);
        } else {
            transition1Bar.setVisibility(View.INVISIBLE);
        }
        if (transition2Visible) {
            transition2Bar.setVisibility(View.VISIBLE);
        } else {
            transition2Bar.setVisibility(View.INVISIBLE);
        }

        if (message11Visible) {
            message11.setVisibility(View.VISIBLE);
        } else {
            message11.setVisibility(View.INVISIBLE);
        }
        if (message12Visible) {
            message12.setVisibility(View.VISIBLE);
        } else {
            message12.setVisibility(View.INVISIBLE);
        }
        if (message13Visible) {
            message13.setVisibility(View.VISIBLE);
        } else {
            message13.setVisibility(View.INVISIBLE);
        }

        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (textVisible) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }

        if (retryVisible) {
            retryButton.setVisibility(View.VISIBLE);
        } else {
            retryButton.setVisibility(View.INVISIBLE);
        }

        if (startVisible) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.INVISIBLE);
        }

        // update information canvas pointers
        download1Bar.setProgress(0);
        // Download and transition bars start empty with the secondary layer full; the interaction
        // bars start full on both layers.
        download1Bar.setSecondaryProgress(100);
        download2Bar.setProgress(0);
        download2Bar.setSecondaryProgress(100);
        transition1Bar.setProgress(0);
        transition1Bar.setSecondaryProgress(100);
        transition2Bar.setProgress(0);
        transition2Bar.setSecondaryProgress(100);
        interaction1Bar.setProgress(100);
        interaction1Bar.setSecondaryProgress(100);
        interaction2Bar.setProgress(100);
        interaction2Bar.setSecondaryProgress(100);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (message21 != null) {
                message21.setText("");
            }
        }
        // All texts are cleared here. Title and text get their inspiration again in onResume,
        // which runs after onCreate.
        progressText.setText("");
        message11.setText("");
        message12.setText("");
        message13.setText("");

        titleView.setText("");
        textView.setText("");
    }

    @Override
    public void onDestroy() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, FunctionTracer.getInstance().onDestroyTrace);

        // Destroy the AdView.
        adView.destroy();

        super.onDestroy();
    }

    // When user puts application into background unregister receiver.
    @Override
    public void onPause() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, FunctionTracer.getInstance().onPauseTrace);

        // Pause the AdView.
        adView.pause();

        // Unregister since the activity is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        // Together with the registration in onResume, this keeps each receiver registered at most
        // once at a time.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(workoutDataReceiver);

        // stop transition update timer
        stopTransitionTimer();

        super.onPause();
    }

    // When user restores the app register the receiver.
    @Override
    public void onResume() {
        super.onResume();

        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, FunctionTracer.getInstance().onResumeTrace);

        // Resume the AdView.
        adView.resume();

        // register broadcasts
        IntentFilter broadcastFilter = new IntentFilter("com.fennenor.befit.a.service.action.a");
        // downloadReceiver gets action "a", the broadcast UpdateHandler sends with the service
        // step, size text, percent and flags.
        LocalBroadcastManager.getInstance(DownloadActivity.this).registerReceiver(downloadReceiver, broadcastFilter);

        broadcastFilter = new IntentFilter("com.fennenor.befit.a.service.action.g");
        // workoutDataReceiver gets action "g".
        LocalBroadcastManager.getInstance(DownloadActivity.this).registerReceiver(workoutDataReceiver, broadcastFilter);

        // get some information
        Intent serviceIntent;
        // Sent after both receivers are registered, so a broadcast the Service sends in response
        // can be received.
        serviceIntent = new Intent(DownloadActivity.this, Service.class);
        serviceIntent.setAction("com.fennenor.befit.a.service.action.c");
        startService(serviceIntent);

        // update background
        if (lastBackgroundIndex == -1) {
            // -1 after a fresh start picks a new inspiration. Otherwise the previous one is
            // redrawn, for example after a rotation, with the image for the new orientation.
            updateBackground(true, false);
        } else {
            updateBackground(false, false);
        }
    }

    // save all active widgets and sub widgets
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);

        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadActivity, FunctionTracer.getInstance().onSaveInstanceStateTrace);

        // get current orientation
        int orientation = this.getResources().getConfiguration().orientation;

        // store state
        savedInstanceState.putStringArray("a", savedCategories);
        // Keys "a" to "c" match the intent extras and are read back in onCreate.
        savedInstanceState.putString("b", savedDifficulty);
        savedInstanceState.putString("c", savedDuration);

        // Visibility is read from the views, so any change made after onCreate is saved rather
        // than the fields' start values.
        savedInstanceState.putBoolean("d", download1Bar.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("e", download2Bar.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("f", interaction1Bar.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("g", interaction2Bar.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("h", transition1Bar.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("i", transition2Bar.getVisibility() == View.VISIBLE ? true : false);

        savedInstanceState.putBoolean("j", message11.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("k", message12.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("l", message13.getVisibility() == View.VISIBLE ? true : false);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (message21 != null) {
                // Key "m" is written only in landscape with message21 present; otherwise onCreate
                // reads it as false.
                savedInstanceState.putBoolean("m", message21.getVisibility() == View.VISIBLE ? true : false);
            }
        }

        savedInstanceState.putBoolean("n", titleView.getVisibility() == View.VISIBLE ? true : false);
        savedInstanceState.putBoolean("o", textView.getVisibility() == View.VISIBLE ? true : false);

        savedInstanceState.putBoolean("p", retryButton.getVisibility() == View.VISIBLE ? true : false);
        // Key "r" pairs with getBoolean("r") in onCreate for the start button.
        savedInstanceState.putBoolean("r", startButton.getVisibility() == View.VISIBLE ? true : false);

    }
}
