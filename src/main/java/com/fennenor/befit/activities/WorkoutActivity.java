/*
 * Runs the workout screen as the hub between three retained fragments and the views. The
 * WorkflowCallbacks methods answer from WorkoutDataFragment's exercise data and MediaFragment's
 * playback, and write titles, counters and progress to the views. onCreate builds the fragments
 * once, reuses them after a configuration change, then posts the list adapter setup. Three Timers
 * hide the controls, hide subtitles and watch speech; each is created on demand and nulled on
 * cancel, and onDestroy cancels all of them. Finishing the closing speech hands the intent's
 * category, intensity and duration extras to FinishActivity.
 */
package com.fennenor.befit.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;
import com.fennenor.befit.SpeechManager;
import com.fennenor.befit.download.DownloadManager;
import com.fennenor.befit.fragments.StopTrainingDialogFragment;
import com.fennenor.befit.fragments.StopTrainingListener;
import com.fennenor.befit.media.MediaFragment;
import com.fennenor.befit.workout.DataCallbacks;
import com.fennenor.befit.workout.SpeechEntry;
import com.fennenor.befit.workout.WorkflowCallbacks;
import com.fennenor.befit.workout.WorkflowFragment;
import com.fennenor.befit.workout.WorkoutDataFragment;

import java.util.Timer;

/**
 * Plays a workout. Started by WorkoutDataReceiver with the exercise ids ("a"), the seconds per
 * side ("b"), the workout minutes ("c"), the planned seconds left at each exercise ("d") and the
 * categories, intensity and duration ids ("e", "f", "g"). The retained fragments hold the data
 * (WorkoutDataFragment), the workflow (WorkflowFragment) and the video (MediaFragment).
 */
public class WorkoutActivity extends Activity implements WorkflowCallbacks, DataCallbacks, StopTrainingListener {

    /**
     * Tags under which the three fragments are added and found again. They must stay distinct and
     * unchanged for the lookup in onCreate to find the retained fragments.
     */
    private static final String dataTag = "data";
    private static final String workflowTag = "workflow";
    private static final String mediaTag = "media";

    /**
     * Assigned in onCreate, either found again or newly made, and used by almost every callback
     * afterwards.
     */
    WorkflowFragment workflowFragment;
    WorkoutDataFragment dataFragment;
    private MediaFragment mediaFragment;

    /**
     * Null until something assigns it, which is why markExercises and onDestroy check it before
     * use.
     */
    ExerciseListAdapter exercisesAdapter;
    DownloadManager downloadManager;

    ListView exercisesList;
    View panelView;
    TextView subtitleText;
    View nextButton;
    View previousButton;
    View soundButton;
    View subtitleButton;
    private View playButton;
    private TextView titleText;
    private TextView countdownText;
    private TextView secondsText;
    private TextView totalTimeText;
    private ProgressBar progressBar;

    /**
     * Loaded once in onCreate. The fade-out and slide-out animations carry listeners that receive
     * their animation events.
     */
    Animation controlsFadeIn;
    Animation controlsFadeOut;
    Animation listSlideIn;
    Animation listSlideOut;
    Animation subtitleFadeOut;

    // true while the controls panel is shown
    boolean controlsShown = true;
    boolean exercisesVisible = false;
    /**
     * Gates startTimer and setSpeechText. While it is false, speech text is still written but the
     * subtitle view is never made visible and no speech watch starts.
     */
    boolean subtitlesOn = true;
    int volume;

    /**
     * Holds the last value passed to setCountdownNumber, which getCountdownNumber returns.
     */
    private String countdownNumber = "";

    /**
     * Each timer is null when idle. The synchronized schedule and cancel methods below are the
     * only places that create or null them, so at most one of each kind is pending at a time.
     */
    private Timer hideControlsTimer;
    private Timer subtitleHideTimer;
    private Timer speechWatchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().workoutActivity, FunctionTracer.getInstance().onCreateTrace);
        setContentView(R.layout.activity_workout);

        exercisesList = (ListView) findViewById(R.id.workout_list);
        panelView = findViewById(R.id.workout_panel);
        subtitleText = (TextView) findViewById(R.id.workout_subtitle);
        nextButton = findViewById(R.id.workout_next);
        previousButton = findViewById(R.id.workout_previous);
        soundButton = findViewById(R.id.workout_sound);
        subtitleButton = findViewById(R.id.workout_subtitles);
        playButton = findViewById(R.id.workout_play);
        titleText = (TextView) findViewById(R.id.workout_title);
        countdownText = (TextView) findViewById(R.id.workout_countdown);
        secondsText = (TextView) findViewById(R.id.workout_seconds);
        totalTimeText = (TextView) findViewById(R.id.workout_total_time);
        progressBar = (ProgressBar) findViewById(R.id.workout_progress);

        controlsFadeIn = AnimationUtils.loadAnimation(this, R.anim.workout_fade_in);
        controlsFadeOut = AnimationUtils.loadAnimation(this, R.anim.workout_fade_out);
        controlsFadeOut.setAnimationListener(new WorkoutPanelFadeOutListener(this));
        listSlideIn = AnimationUtils.loadAnimation(this, R.anim.workout_slide_in);
        listSlideOut = AnimationUtils.loadAnimation(this, R.anim.workout_slide_out);
        listSlideOut.setAnimationListener(new WorkoutListSlideOutListener(this));
        // Loads the same resource as controlsFadeOut, but each loadAnimation call gives a separate
        // instance, so this one's listener fires only for the subtitle.
        subtitleFadeOut = AnimationUtils.loadAnimation(this, R.anim.workout_fade_out);
        subtitleFadeOut.setAnimationListener(new WorkoutSubtitleFadeOutListener(this));

        playButton.setOnClickListener(new WorkoutPlayClickListener(this));
        nextButton.setOnClickListener(new WorkoutForwardClickListener(this));
        previousButton.setOnClickListener(new WorkoutPreviousClickListener(this));
        soundButton.setOnClickListener(new WorkoutSoundClickListener(this));
        subtitleButton.setOnClickListener(new WorkoutSubtitleClickListener(this));
        findViewById(R.id.workout_list_button).setOnClickListener(new WorkoutToggleClickListener(this));
        titleText.setOnClickListener(new WorkoutTitleClickListener(this));
        findViewById(R.id.workout_media).setOnClickListener(new WorkoutMediaClickListener(this));

        // The engine starts now so that it is ready when the workout speaks first.
        SpeechManager.getInstance(getApplicationContext());

        // The retained fragments are found again after a configuration change. The workflow is
        // added before the media, so its onPause pauses the workout first.
        FragmentManager fragmentManager = getFragmentManager();
        dataFragment = (WorkoutDataFragment) fragmentManager.findFragmentByTag(dataTag);
        workflowFragment = (WorkflowFragment) fragmentManager.findFragmentByTag(workflowTag);
        mediaFragment = (MediaFragment) fragmentManager.findFragmentByTag(mediaTag);
        // A null data fragment means a first start, so all three fragments are created from the
        // launching intent's extras. Otherwise the found ones are reused and the intent's exercise
        // data is not read again.
        if (dataFragment == null) {
            Intent intent = getIntent();
            // Missing int extras default to 0, and a missing array extra arrives as null.
            dataFragment = WorkoutDataFragment.newInstance(intent.getLongArrayExtra("a"), intent.getIntExtra("b", 0),
                    intent.getIntExtra("c", 0), intent.getIntArrayExtra("d"));
            workflowFragment = WorkflowFragment.newInstance();
            mediaFragment = new MediaFragment();
            fragmentManager.beginTransaction()
                    .add(dataFragment, dataTag)
                    .add(workflowFragment, workflowTag)
                    .add(R.id.workout_media, mediaFragment, mediaTag)
                    .commit();
            // Runs the transaction now instead of later, so the fragments are attached before
            // loadNow is called on the data fragment.
            fragmentManager.executePendingTransactions();
            dataFragment.loadNow(true, false);
        }

        // Runs on every create, including after a rotation, so the title is restored from the
        // retained data fragment.
        titleText.setText(dataFragment.getFullTitle());
        // Posted so the adapter setup runs later on the main thread, after onCreate has returned.
        exercisesList.post(new WorkoutAdapterRunnable(this));
    }

    @Override
    protected void onDestroy() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().workoutActivity, FunctionTracer.getInstance().onDestroyTrace);
        // The adapter may never have been created, so it is checked. All three timers are then
        // cancelled so none of their tasks runs after destruction.
        if (exercisesAdapter != null) {
            exercisesAdapter.stopDownloading();
        }
        cancelHideControls();
        cancelSubtitleHide();
        cancelSpeechWatch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().workoutActivity, FunctionTracer.getInstance().onBackPressedTrace);
        // Back does not finish the activity here; only onStopConfirmed calls finish.
        new StopTrainingDialogFragment().show(getFragmentManager(), "stop");
    }

    @Override
    public void onStopConfirmed(DialogFragment dialog) {
        finish();
    }

    /**
     * Cancelling leaves the workout exactly as it was.
     */
    @Override
    public void onStopCancelled(DialogFragment dialog) {
    }

    //-----------------------------------------------------------
    // Controls, subtitle and speech timers

    final boolean isAtSecondExercise() {
        return dataFragment.isSecondExercise();
    }

    final boolean isAtFirstExercise() {
        return dataFragment.isFirstIndex();
    }

    /**
     * Schedules only when no hide is pending, so repeated calls do not push the 4-second deadline
     * back. Because the field stays set after the task has run, a new hide can only be scheduled
     * once cancelHideControls has cleared it.
     */
    final synchronized void scheduleHideControls() {
        if (hideControlsTimer == null) {
            hideControlsTimer = new Timer();
            hideControlsTimer.schedule(new WorkoutControlsHideTask(this), 4000);
        }
    }

    final synchronized void cancelHideControls() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
    }

    /**
     * Same rule as the controls hide: it fires once after 1500 ms, and it can only be scheduled
     * again after cancelSubtitleHide has cleared the field.
     */
    final synchronized void scheduleSubtitleHide() {
        if (subtitleHideTimer == null) {
            subtitleHideTimer = new Timer();
            subtitleHideTimer.schedule(new WorkoutSubtitleHideTask(this), 1500);
        }
    }

    final synchronized void cancelSubtitleHide() {
        if (subtitleHideTimer != null) {
            subtitleHideTimer.cancel();
            subtitleHideTimer = null;
        }
    }

    private synchronized void startSpeechWatch() {
        if (speechWatchTimer == null) {
            speechWatchTimer = new Timer();
            // The first check runs after 1000 ms and then every 250 ms at a fixed rate, so at 1.0
            // s, 1.25 s, 1.5 s and so on, until cancelSpeechWatch.
            speechWatchTimer.scheduleAtFixedRate(new WorkoutSpeechWatchTask(this), 1000, 250);
        }
    }

    final synchronized void cancelSpeechWatch() {
        if (speechWatchTimer != null) {
            // cancel drops the pending runs, but a run already in progress still completes.
            speechWatchTimer.cancel();
            speechWatchTimer = null;
        }
    }

    // Hides the shown controls at once, or shows hidden ones.
    final void toggleControlsNow() {
        // Cancelling first stops a pending automatic hide from acting after the manual toggle.
        cancelHideControls();
        panelView.post(new WorkoutPanelToggleRunnable(this));
    }

    private void setPreviousButtonShown(boolean previousShown) {
        // INVISIBLE rather than GONE keeps the button's space, so the other controls do not shift.
        previousButton.setVisibility(previousShown ? View.VISIBLE : View.INVISIBLE);
        previousButton.setEnabled(previousShown);
    }

    // Marks the rows before the current exercise played and the current one playing.
    private void markExercises() {
        if (exercisesAdapter != null) {
            int current = dataFragment.getCurrentIndex();
            // Each item must be an ExerciseRow or the cast throws. For example, with current index
            // 2 and five rows, rows 0 and 1 become PLAYED, row 2 PLAYING, and rows 3 and 4 WILL.
            for (int i = 0; i < exercisesAdapter.getCount(); i++) {
                ((ExerciseRow) exercisesAdapter.getItem(i)).setState(i < current ? WorkoutStatus.PLAYED
                        : i == current ? WorkoutStatus.PLAYING : WorkoutStatus.WILL);
            }
            // One notify after the loop redraws the list once for all the changed rows.
            exercisesAdapter.notifyDataSetChanged();
        }
    }

    //-----------------------------------------------------------
    // WorkflowCallbacks: exercise data and navigation

    @Override
    public void goToNextExercise() {
        // Both directions go through loadNow with false as the first argument; the second argument
        // is true here and false in goToPreviousExercise.
        dataFragment.loadNow(false, true);
    }

    @Override
    public void goToPreviousExercise() {
        dataFragment.loadNow(false, false);
    }

    @Override
    public boolean isFirstExercise() {
        return dataFragment.isFirstExercise();
    }

    @Override
    public boolean isLastExercise() {
        return dataFragment.isLastExercise();
    }

    @Override
    public int getVideoCount() {
        return dataFragment.getVideosSize();
    }

    @Override
    public String[] getSpeechSentences() {
        return dataFragment.getPreviewSpeech();
    }

    @Override
    public SpeechEntry[] getTimedSentences(int side) {
        return dataFragment.getVideoPlaySpeech(side);
    }

    @Override
    public int getExerciseSeconds() {
        // Read from extra "b" on every call, with 0 if it is missing. A recreated activity gets
        // the same launching intent, so the value survives rotation.
        return getIntent().getIntExtra("b", 0);
    }

    @Override
    public int getTotalDuration() {
        return dataFragment.getTimeLeftAtExercise();
    }

    @Override
    public boolean isAtLastExercise() {
        return dataFragment.isLastIndex();
    }

    @Override
    public boolean isNextExerciseReady() {
        return dataFragment.isNextReady();
    }

    //-----------------------------------------------------------
    // WorkflowCallbacks: media

    @Override
    public boolean isExerciseRunning() {
        return mediaFragment.isPlaying();
    }

    @Override
    public boolean isExerciseFinished() {
        // Gives the same answer as isVideoCompleted, because both come from
        // MediaFragment.isFinished.
        return mediaFragment.isFinished();
    }

    @Override
    public boolean isVideoCompleted() {
        return mediaFragment.isFinished();
    }

    @Override
    public boolean isRepetitionCompleted() {
        return false;
    }

    @Override
    public void unloadVideo() {
        mediaFragment.unloadVideo();
    }

    @Override
    public String getSecondsLeftText() {
        return mediaFragment.getRemainingTimeText();
    }

    @Override
    public boolean isSecondsLeft(int seconds) {
        return mediaFragment.isCheckpointReached(seconds);
    }

    @Override
    public void prepareStart() {
        mediaFragment.stopSlideshow();
        // Plays video index 0 here and index 1 in advanceSide. Both stop the slideshow first and
        // give each video the same seconds per side.
        mediaFragment.startVideo(dataFragment.getVideoFileName(0), getExerciseSeconds());
    }

    @Override
    public void advanceSide() {
        mediaFragment.stopSlideshow();
        mediaFragment.startVideo(dataFragment.getVideoFileName(1), getExerciseSeconds());
    }

    @Override
    public void pauseExercise() {
        mediaFragment.pauseVideo();
    }

    @Override
    public void resumeExercise() {
        mediaFragment.resumeVideo();
    }

    @Override
    public void stopVideo() {
        mediaFragment.stopVideo();
    }

    @Override
    public void clearVideo() {
        // Stops the slideshow before unloading, whereas unloadVideo only unloads.
        mediaFragment.stopSlideshow();
        mediaFragment.unloadVideo();
    }

    @Override
    public void showPreview() {
        // Each preview also brings the title and the row states up to date with the data
        // fragment's current index.
        mediaFragment.startSlideshow(dataFragment.getScreenshots());
        titleText.setText(dataFragment.getFullTitle());
        markExercises();
    }

    @Override
    public void showFirstScreenshot(boolean isPreview) {
        mediaFragment.showScreenshot(dataFragment.getFirstScreenshot());
    }

    //-----------------------------------------------------------
    // WorkflowCallbacks: preview, countdown and display

    @Override
    public void resetExercise() {
        // Clears through setCountdownNumber, so both the stored countdownNumber and the view
        // become empty.
        setCountdownNumber("");
        secondsText.setText("");
        progressBar.setProgress(0);
    }

    @Override
    public void startTimer() {
        // Starts nothing while subtitles are off.
        if (subtitlesOn) {
            startSpeechWatch();
        }
    }

    @Override
    public void resetTimers() {
        // Only the speech watch is cancelled; a pending controls hide or subtitle hide still runs.
        cancelSpeechWatch();
        setCountdownNumber("");
        mediaFragment.stopSlideshow();
    }

    @Override
    public String getCountdownNumber() {
        return countdownNumber;
    }

    @Override
    public void setCountdownNumber(String number) {
        countdownNumber = number;
        countdownText.setText(number);
    }

    @Override
    public void showCountdown() {
        countdownText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreviewSpeechDone() {
    }

    @Override
    public void updateProgress(String totalLeftText, String secondsText, int seconds, String countdownNumber) {
        totalTimeText.setText(totalLeftText);
        this.secondsText.setText(secondsText);
        // The bar's maximum is the seconds per side, so with 30 seconds per side and 12 seconds
        // the bar is 40 percent full. The maximum is set first so the progress is clamped against
        // the right range.
        progressBar.setMax(getExerciseSeconds());
        progressBar.setProgress(seconds);
        // Writes the view only, so the countdownNumber field keeps its old value and
        // getCountdownNumber can differ from what is shown.
        countdownText.setText(countdownNumber);
    }

    @Override
    public void setSpeechText(String text) {
        subtitleText.setText(text);
        // Empty text clears the subtitle but leaves its visibility unchanged and starts no watch.
        // Non-empty text with subtitles on shows the subtitle and cancels a pending subtitle hide
        // so it stays up.
        if (subtitlesOn && text.length() > 0) {
            subtitleText.setVisibility(View.VISIBLE);
            cancelSubtitleHide();
            startSpeechWatch();
        }
    }

    @Override
    public void hideControls() {
        cancelHideControls();
        // The flag stops a second fade-out from starting while the panel is already hidden.
        if (controlsShown) {
            panelView.startAnimation(controlsFadeOut);
            controlsShown = false;
        }
    }

    @Override
    public void setPlayState(int state) {
        // Only state 1 activates the play button; any other value deactivates it.
        playButton.setActivated(state == 1);
    }

    @Override
    public void setRunState(int state) {
    }

    @Override
    public void setFirstExerciseState() {
        // The previous button is hidden only at the first exercise; the middle and last states
        // both show it.
        setPreviousButtonShown(false);
    }

    @Override
    public void setMiddleExerciseState() {
        setPreviousButtonShown(true);
    }

    @Override
    public void setLastExerciseState() {
        setPreviousButtonShown(true);
    }

    @Override
    public void stopWorkoutAudio() {
    }

    @Override
    public void showFinishScreen() {
        // Only the controls are hidden here; leaving the screen waits for onFinishSpeechDone.
        hideControls();
    }

    @Override
    public void onFinishSpeechDone() {
        // Passes extras on under new keys: "g" goes out as "a", "f" as "b", and the "e" array as
        // "c". Calling finish means Back from FinishActivity does not return here.
        Intent intent = new Intent(this, FinishActivity.class);
        intent.putExtra("a", getIntent().getStringExtra("g"));
        intent.putExtra("b", getIntent().getStringExtra("f"));
        intent.putExtra("c", getIntent().getStringArrayExtra("e"));
        startActivity(intent);
        finish();
    }

    //-----------------------------------------------------------
    // WorkflowCallbacks without callers

    @Override
    public int getSideIndex() {
        return 0;
    }

    @Override
    public String getWorkoutName() {
        return null;
    }

    @Override
    public String getCurrentTitle() {
        return null;
    }

    @Override
    public boolean isExerciseDone(int side) {
        return false;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public boolean isSpeaking() {
        return false;
    }

    @Override
    public void resetProgress() {
    }

    @Override
    public void showSpeechText(String text) {
    }

    @Override
    public void showStartScreen() {
    }

    @Override
    public void showSummary(String workoutName, String formattedExerciseCount, int exerciseCount, String formattedActionCount) {
    }
}
