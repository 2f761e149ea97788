/*
 * Drives a workout as a state machine over workoutState, with a separate run/pause flag, and hands
 * every visible or media effect to the host activity through WorkflowCallbacks. Six
 * java.util.Timers feed periodic ticks through small TimerTask classes into static handlers
 * created in onCreate. Each timer's start method does nothing while the timer exists, and its stop
 * method cancels it and sets it to null. Preview speech is spoken sentence by sentence from
 * speechSequence, while exercise speech is converted into second marks in timedSentences.
 * Navigation tears down the current state in transitionExerciseFinish, moves the exercise in
 * transitionExercise, then enters preview or finish through changeWorkoutState.
 */
package com.fennenor.befit.workout;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.fennenor.befit.R;
import com.fennenor.befit.SpeechManager;

import java.util.Timer;

public class WorkflowFragment extends Fragment {

	private static final String TAG = "Debug_WorkflowFragment";
	WorkflowCallbacks callbacks;
	// 0 = not started, 1 = preview, 2 = exercise, 3 = before other side, 4 = finished
	private int workoutState;
	// 0 = paused, 1 = running
	private int runState;
	/**
	 * Exercise speech whose values setSpeechTimedSentences has converted to second marks; null
	 * means not yet computed, and it is only filled while null.
	 */
	SpeechEntry[] timedSentences;
	/**
	 * Remaining preview sentences; speakSequence drops the head after speaking it and sets this to
	 * null after the last one.
	 */
	private String[] speechSequence;
	/**
	 * Reset to 0 whenever the preview is entered; nothing in this class increments it.
	 */
	int elapsedSeconds = 0;
	/**
	 * True while the other side of a two-sided exercise is current. It picks timed-sentence set 1
	 * over set 0, and in transitionExercise it decides whether moving on changes side or exercise.
	 */
	private boolean sideExercise = false;
	private Timer workflowTimer;
	/**
	 * The handlers are static, so each onCreate replaces those of any earlier instance, and the
	 * TimerTasks reach them without using their owner field.
	 */
	static TimeLeftHandler workflowHandler;
	private Timer speechWaitTimer;
	static RestHandler speechWaitHandler;
	private Timer speechSequenceTimer;
	static SpeechSequenceHandler speechSequenceHandler;
	private Timer speechFinishTimer;
	static SpeechFinishHandler speechFinishHandler;
	private Timer previewTimer;
	static CountdownHandler countdownHandler;
	private Timer finishSpeechTimer;
	static FinishSpeechHandler finishSpeechHandler;

	private void startFinishSpeechTimer() {
		Log.d(TAG, "startFinishSpeechTimer");
		// A second start keeps the existing timer, so only one FinishSpeechTask runs at a time.
		if (finishSpeechTimer == null) {
			this.finishSpeechTimer = new Timer();
			this.finishSpeechTimer.scheduleAtFixedRate(new FinishSpeechTask(
					this), 1000, 100);
		}
	}

	final void stopFinishSpeechTimer() {
		Log.d(TAG, "stopFinishSpeechTimer");
		if (this.finishSpeechTimer != null) {
			this.finishSpeechTimer.cancel();
			this.finishSpeechTimer = null;
		}
	}

	public static WorkflowFragment newInstance() {
		Log.d(TAG, "newInstance");
		WorkflowFragment instance = new WorkflowFragment();
		Bundle bundle = new Bundle();
		instance.setArguments(bundle);
		return instance;
	}

	public WorkflowFragment() {
		super();
		Log.d(TAG, "WorkflowFragment");
	}

	// Converts the percentage offsets of the sentences into seconds of the exercise
	private void setSpeechTimedSentences(SpeechEntry[] sentences) {
		Log.d(TAG, "setSpeechTimedSentences");
		// Does nothing while timedSentences is set; clearTimedSentences is the only thing in this
		// class that empties it.
		if (this.timedSentences == null) {
			this.timedSentences = new SpeechEntry[sentences.length];
			final int seconds = callbacks.getExerciseSeconds();
			for (int i = 0; i < sentences.length; i++) {
				SpeechEntry entry = sentences[i];
				// An offset of 0 maps to seconds - 1. With seconds = 60, 25% gives 60 - 1500/100 =
				// 45. The product is divided as integers before Math.round sees it, so 33% of 50
				// gives 1650/100 = 16 and a mark of 34. A non-numeric value throws
				// NumberFormatException.
				if (Integer.parseInt(entry.value) == 0) {
					this.timedSentences[i] = new SpeechEntry(entry.text,
							String.valueOf(seconds - 1));
				} else {
					this.timedSentences[i] = new SpeechEntry(entry.text,
							String.valueOf(seconds
									- Math.round(Integer
											.parseInt(entry.value) * seconds
											/ 100)));
				}
			}
		}
	}

	/**
	 * Only the pairs of workoutState and targetState handled below have an effect: 0→1, 1→1,
	 * 1→2, 2→1, 2→3, 2→4, 3→1, 3→2, 3→4 and 4→4.
	 */
	synchronized void changeWorkoutState(int targetState) {
		Log.d(TAG, "changeWorkoutState");
		switch (this.workoutState) {
		case 0: {
			switch (targetState) {
			case 1:
				this.elapsedSeconds = 0;
				callbacks.hideControls();
				callbacks.showPreview();
				// Starts speaking the preview sentences before the exercise is reset and the first
				// screenshot is shown.
				startSpeechSequence(callbacks.getSpeechSentences());
				callbacks.resetExercise();
				callbacks.startTimer();
				callbacks.showFirstScreenshot(true);
				this.workoutState = 1;
				break;
			}
		}
			break;
		case 1: {
			switch (targetState) {
			case 1:
				this.elapsedSeconds = 0;
				callbacks.hideControls();
				callbacks.showPreview();
				startSpeechSequence(callbacks.getSpeechSentences());
				callbacks.resetExercise();
				// Restarting the preview always returns to the first side.
				this.sideExercise = false;
				callbacks.startTimer();
				callbacks.showFirstScreenshot(true);
				break;
			case 2:
				callbacks.prepareStart();
				// Loads the first side's sentences (set 0) after prepareStart.
				setSpeechTimedSentences(callbacks.getTimedSentences(0));
				this.sideExercise = false;
				this.workoutState = 2;
				break;
			}
		}
			break;
		case 2: {
			switch (targetState) {
			case 1:
				this.elapsedSeconds = 0;
				callbacks.hideControls();
				callbacks.showPreview();
				startSpeechSequence(callbacks.getSpeechSentences());
				callbacks.resetExercise();
				this.sideExercise = false;
				callbacks.startTimer();
				callbacks.showFirstScreenshot(true);
				this.workoutState = 1;
				break;
			case 3:
				callbacks.hideControls();
				callbacks.showPreview();
				// Speaks the other-side announcement and starts the three-second wait timer; the
				// state stays 3 until a request for state 2 arrives.
				speakAndWait(getString(R.string.tts_before_other_side_starts));
				this.sideExercise = true;
				this.workoutState = 3;
				break;
			case 4: {
				// Pauses first if the workout is running, which stops the workflow timer and
				// speaks the pause message; the finish message then replaces it, because both use
				// FLUSH.
				if (this.runState == 1) {
					changeWorkoutRunningState();
				}
				speak(getString(R.string.tts_finish_workout));
				callbacks.showFinishScreen();
				this.workoutState = 4;
				// Starts the finish-speech timer only after the state is 4.
				startFinishSpeechTimer();
			}
				break;
			}
		}
			break;
		case 3: {
			switch (targetState) {
			case 2:
				callbacks.advanceSide();
				// Set 1 holds the other side's sentences.
				setSpeechTimedSentences(callbacks.getTimedSentences(1));
				this.sideExercise = true;
				this.workoutState = 2;
				break;
			case 1:
			case 4:
				// Next or Previous while the other side is awaited leaves as from state 2.
				this.workoutState = 2;
				changeWorkoutState(targetState);
				break;
			}
		}
			break;
		case 4: {
			switch (targetState) {
			// Repeats the finish steps without changing state; the finish-speech timer is created
			// only if it is not already running.
			case 4:
				if (this.runState == 1) {
					changeWorkoutRunningState();
				}
				speak(getString(R.string.tts_finish_workout));
				callbacks.showFinishScreen();
				startFinishSpeechTimer();
				break;
			}
		}
			break;
		}
	}

	private void startSpeechSequence(String[] message) {
		Log.d(TAG, "startSpeechSequence");
		// A sequence that is already in progress is kept and message is ignored, so this call only
		// speaks its next sentence.
		if (this.speechSequence == null) {
			this.speechSequence = message;
		}
		speakSequence();
	}

	/**
	 * direction 0 moves on to the other side or the next exercise, 1 goes to the next exercise, 2
	 * to the previous one. Returns false when there is nowhere to move.
	 */
	boolean transitionExercise(int direction) {
		Log.d(TAG, "transitionExercise");
		boolean result = true;
		// Read before moving, so each case is decided by the position at entry; the state flags at
		// the end are read again after the move.
		boolean firstEx = callbacks.isFirstExercise();
		boolean lastEx = callbacks.isLastExercise();
		switch (direction) {
		case 0: {
			// Unless already on a side or with a single video, moving on switches to the side
			// instead of the next exercise.
			boolean sideDone = this.sideExercise
					|| callbacks.getVideoCount() == 1;
			// With two videos and sideExercise false, direction 0 only sets sideExercise and
			// returns true; a second call then goes to the next exercise.
			if (!sideDone) {
				this.sideExercise = true;
			} else {
				if (!lastEx) {
					callbacks.goToNextExercise();
					this.sideExercise = false;
				} else {
					result = false;
				}
			}
			break;
		}
		case 1: {
			if (!lastEx) {
				callbacks.goToNextExercise();
				this.sideExercise = false;
			} else {
				result = false;
			}
			break;
		}
		case 2: {
			if (!firstEx) {
				callbacks.goToPreviousExercise();
				this.sideExercise = false;
			} else {
				result = false;
			}
			break;
		}
		}
		// Last is checked before first, so a one-exercise workout gets the last-exercise state.
		if (callbacks.isLastExercise()) {
			callbacks.setLastExerciseState();
		} else if (callbacks.isFirstExercise()) {
			callbacks.setFirstExerciseState();
		} else {
			callbacks.setMiddleExerciseState();
		}
		return result;
	}

	private void startWorkflowTimer() {
		Log.d(TAG, "startWorkflowTimer");
		// The first tick comes immediately, then one every second, each posting to
		// workflowHandler.
		if (this.workflowTimer == null) {
			this.workflowTimer = new Timer();
			this.workflowTimer.scheduleAtFixedRate(new WorkflowTimerTask(this),
					0, 1000);
		}
	}

	private void stopWorkflowTimer() {
		Log.d(TAG, "stopWorkflowTimer");
		if (this.workflowTimer != null) {
			this.workflowTimer.cancel();
			this.workflowTimer = null;
		}
	}

	private void startSpeechWaitTimer() {
		Log.d(TAG, "startSpeechWaitTimer");
		// The first tick comes after 3000 ms, then one every 100 ms until stopSpeechWaitTimer is
		// called.
		if (this.speechWaitTimer == null) {
			this.speechWaitTimer = new Timer();
			this.speechWaitTimer.scheduleAtFixedRate(
					new SpeechWaitTask(this), 3000, 100);
		}
	}

	final void stopSpeechWaitTimer() {
		Log.d(TAG, "stopSpeechWaitTimer");
		if (this.speechWaitTimer != null) {
			this.speechWaitTimer.cancel();
			this.speechWaitTimer = null;
		}
	}

	/**
	 * Lets the next setSpeechTimedSentences call compute the marks again.
	 */
	final void clearTimedSentences() {
		Log.d(TAG, "clearTimedSentences");
		if (this.timedSentences != null) {
			this.timedSentences = null;
		}
	}

	private void clearSpeechSequence() {
		Log.d(TAG, "clearSpeechSequence");
		if (this.speechSequence != null) {
			this.speechSequence = null;
		}
	}

	/**
	 * Each call speaks one sentence. With [a, b, c], it speaks a and keeps [b, c]; next it speaks
	 * b and keeps [c]; then it speaks c, sets the sequence to null and starts the finish timer
	 * instead of the sequence timer. Because the timer start does nothing while the timer exists,
	 * one sequence timer keeps ticking across all sentences. A null or empty sequence does
	 * nothing.
	 */
	final void speakSequence() {
		Log.d(TAG, "speakSequence");
		if ((this.speechSequence != null) && (this.speechSequence.length > 2)) {
			final String[] speech = new String[this.speechSequence.length - 1];
			System.arraycopy(this.speechSequence, 1, speech, 0,
					this.speechSequence.length - 1);
			speak(this.speechSequence[0]);
			startSpeechSequenceTimer();
			this.speechSequence = speech;
		} else if ((this.speechSequence != null)
				&& (this.speechSequence.length == 2)) {
			final String[] speech = new String[1];
			speech[0] = this.speechSequence[1];
			speak(this.speechSequence[0]);
			startSpeechSequenceTimer();
			this.speechSequence = speech;
		} else if ((this.speechSequence != null)
				&& (this.speechSequence.length == 1)) {
			speak(this.speechSequence[0]);
			startSpeechSequenceFinishTimer();
			this.speechSequence = null;
		}
	}

	private void startSpeechSequenceTimer() {
		Log.d(TAG, "startSpeechSequenceTimer");
		// The first tick comes after 1000 ms, then one every 100 ms.
		if (this.speechSequenceTimer == null) {
			this.speechSequenceTimer = new Timer();
			this.speechSequenceTimer.scheduleAtFixedRate(
					new SpeechSequenceTask(this), 1000, 100);
		}
	}

	final void stopSpeechSequenceTimer() {
		Log.d(TAG, "stopSpeechSequenceTimer");
		if (this.speechSequenceTimer != null) {
			this.speechSequenceTimer.cancel();
			this.speechSequenceTimer = null;
		}
	}

	private void startSpeechSequenceFinishTimer() {
		Log.d(TAG, "startSpeechSequenceFinishTimer");
		// The first tick comes after 1000 ms, then one every 100 ms until
		// stopSpeechSequenceFinishTimer is called.
		if (this.speechFinishTimer == null) {
			this.speechFinishTimer = new Timer();
			this.speechFinishTimer.scheduleAtFixedRate(new SpeechFinishTask(
					this), 1000, 100);
		}
	}

	final void stopSpeechSequenceFinishTimer() {
		Log.d(TAG, "stopSpeechSequenceFinishTimer");
		if (this.speechFinishTimer != null) {
			this.speechFinishTimer.cancel();
			this.speechFinishTimer = null;
		}
	}

	final void startPreviewCountdownTimer() {
		Log.d(TAG, "startPreviewCountdownTimer");
		// One tick per second, the first after one second, each driving countdownHandler.
		if (this.previewTimer == null) {
			this.previewTimer = new Timer();
			this.previewTimer.scheduleAtFixedRate(
					new CountdownTask(this), 1000, 1000);
		}
	}

	final void stopPreviewCountdownTimer() {
		Log.d(TAG, "stopPreviewCountdownTimer");
		if (this.previewTimer != null) {
			this.previewTimer.cancel();
			this.previewTimer = null;
		}
	}

	final boolean isSideExercise() {
		Log.d(TAG, "isSideExercise");
		return this.sideExercise;
	}

	public synchronized void transitionExerciseFinish(int direction) {
		Log.d(TAG, "transitionExerciseFinish");
		// The preview and other-side wait own the speech, countdown and wait timers, so those are
		// torn down; an exercise in progress owns the workout audio, the video and its timed
		// sentences.
		if ((this.workoutState == 1) || (this.workoutState == 3)) {
			stopSpeechSequenceTimer();
			clearSpeechSequence();
			stopSpeechSequenceFinishTimer();
			callbacks.resetTimers();
			stopPreviewCountdownTimer();
			stopSpeechWaitTimer();
		} else if (this.workoutState == 2) {
			callbacks.stopWorkoutAudio();
			callbacks.stopVideo();
			clearTimedSentences();
		}
		callbacks.clearVideo();
		speak("");
		boolean moved = false;
		// Only directions 1 and 2 move; any other value leaves moved false and finishes the
		// workout.
		if (direction == 2) {
			moved = transitionExercise(2);
		} else if (direction == 1) {
			moved = transitionExercise(1);
		}
		if (moved) {
			changeWorkoutState(1);
		} else {
			// When there is nowhere to move, for example Next on the last exercise, the workout
			// enters state 4.
			changeWorkoutState(4);
		}

	}

	/**
	 * Speaks with FLUSH and also sets the shown speech text; speakNoSub leaves the text unchanged,
	 * and speakAndWait also starts the wait timer.
	 */
	public void speak(String text) {
		Log.d(TAG, "speak");
		SpeechManager.getInstance(getActivity()).speak(text,
				com.fennenor.befit.SpeechQueueMode.FLUSH);
		callbacks.setSpeechText(text);
	}

	public void speakUp(String[] sequence) {
		Log.d(TAG, "speakUp");
		if (sequence.length > 0) {
			SpeechManager.getInstance(getActivity()).speak(sequence[0],
					com.fennenor.befit.SpeechQueueMode.FLUSH);
			// first is false only for element 0, which has already been spoken with FLUSH; every
			// later element is queued with ADD. [a, b, c] flushes with a, then queues b and c.
			boolean first = false;
			for (String group : sequence) {
				if (first) {
					SpeechManager.getInstance(getActivity()).speak(group,com.fennenor.befit.SpeechQueueMode.ADD);
				} else {
					first = true;
				}
			}
		}
	}

	public void changeWorkoutRunningState() {
		synchronized (this) {
			Log.d(TAG, "changeWorkoutRunningState");
			synchronized (this) {
				if (this.runState == 0) {
					// In states 0 and 1, resuming restarts the preview. In state 2 it resumes the
					// exercise and recomputes the sentences for the current side. In state 3 it
					// speaks the other-side sentence again and waits for it to end.
					if ((this.workoutState != 0) && (this.workoutState != 1)) {
						if (this.workoutState == 2) {
							callbacks.resumeExercise();
							setSpeechTimedSentences(callbacks
									.getTimedSentences(this.sideExercise ? 1
											: 0));
						} else if (this.workoutState == 3) {
							speakAndWait(getString(R.string.tts_before_other_side_starts));
						}
					} else {
						changeWorkoutState(1);
					}
					callbacks
							.setPlayState(1);
					callbacks
							.setRunState(1);
					// The workflow timer starts ticking before runState becomes 1.
					startWorkflowTimer();
					this.runState = 1;
				} else if (this.runState == 1) {
					// Pausing in the preview or the other-side wait drops the speech sequence and
					// every preview timer, so a resume restarts the preview (state 1) or repeats
					// the announcement (state 3).
					if ((this.workoutState == 1) || (this.workoutState == 3)) {
						stopSpeechSequenceTimer();
						clearSpeechSequence();
						stopSpeechSequenceFinishTimer();
						callbacks.resetTimers();
						stopPreviewCountdownTimer();
						stopSpeechWaitTimer();
						callbacks.clearVideo();
					} else if (this.workoutState == 2) {
						// In state 2 only the exercise is paused; its timed sentences stay in
						// place.
						callbacks.pauseExercise();
					}
					speak(getString(R.string.tts_workout_paused));
					callbacks
							.setPlayState(0);
					callbacks
							.setRunState(0);
					stopWorkflowTimer();
					this.runState = 0;
				}
			}
		}
	}

	public void speakNoSub(String text) {
		Log.d(TAG, "speakNoSub");
		SpeechManager.getInstance(getActivity()).speak(text,
				com.fennenor.befit.SpeechQueueMode.FLUSH);
	}

	public void speakAndWait(String text) {
		Log.d(TAG, "speakAndWait");
		SpeechManager.getInstance(getActivity()).speak(text,
				com.fennenor.befit.SpeechQueueMode.FLUSH);
		callbacks.setSpeechText(text);
		startSpeechWaitTimer();
	}

	public boolean isNotStarted() {
		Log.d(TAG, "isNotStarted");
		return this.workoutState == 0;
	}

	public boolean allowTransition() {
		Log.d(TAG, "allowTransition");
		return (this.workoutState != 0) && (this.workoutState != 4);
	}

	public boolean isSpeaking() {
		return SpeechManager.getInstance(getActivity()).isSpeaking();
	}

	public boolean isRunning() {
		return this.runState == 1;
	}

	@Override
	public void onAttach(final Activity activity) {
		Log.d(TAG, "onAttach");
		super.onAttach(activity);
		// A host activity that does not implement WorkflowCallbacks makes the attach fail with a
		// ClassCastException.
		try {
			callbacks = (WorkflowCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Parent must implement Callbacks of child.");
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Replaces the static handlers, so every timer task created afterwards posts to this
		// instance's handlers.
		workflowHandler = new TimeLeftHandler(this);
		speechWaitHandler = new RestHandler(this);
		speechSequenceHandler = new SpeechSequenceHandler(this);
		speechFinishHandler = new SpeechFinishHandler(this);
		countdownHandler = new CountdownHandler(this);
		finishSpeechHandler = new FinishSpeechHandler(this);
		this.runState = 0;
		// Retained across configuration changes, so the timers and the workout state survive when
		// the activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		// No tick may reach the handlers once the callbacks are gone.
		stopWorkflowTimer();
		stopSpeechWaitTimer();
		stopSpeechSequenceTimer();
		stopSpeechSequenceFinishTimer();
		stopPreviewCountdownTimer();
		stopFinishSpeechTimer();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");
		// From now on, any call made through callbacks throws NullPointerException.
		callbacks = null;
		super.onDetach();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		// Pauses a running workout when the activity really goes away, but not during a
		// configuration change, because the retained fragment carries on.
		if (((!getActivity().isChangingConfigurations()))
				&& (this.runState == 1)) {
			changeWorkoutRunningState();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		Log.d(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(savedInstanceState);
	}

}
