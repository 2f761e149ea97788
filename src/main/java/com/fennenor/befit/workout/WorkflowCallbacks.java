/*
 * Operations that WorkflowFragment needs from its host activity, which onAttach casts to this
 * interface. They cover exercise navigation, screens, video and audio control, shown speech text,
 * timers and progress queries. The fragment keeps the workout state machine and calls these
 * methods to carry out the visible and media effects of each transition.
 */
package com.fennenor.befit.workout;

public interface WorkflowCallbacks {
	public abstract void goToNextExercise();

	public abstract void goToPreviousExercise();

	public abstract int getSideIndex();

	/**
	 * Preview sentences; WorkflowFragment speaks one sentence per call of speakSequence and
	 * advances through the array from its head.
	 */
	public abstract String[] getSpeechSentences();

	public abstract void resetProgress();

	public abstract void showStartScreen();

	public abstract void resetExercise();

	/**
	 * Length of the current exercise in seconds; setSpeechTimedSentences uses it to turn
	 * percentage offsets into second marks.
	 */
	public abstract int getExerciseSeconds();

	public abstract void showFinishScreen();

	public abstract void setSpeechText(String text);

	public abstract void showSummary(String workoutName,
			String formattedExerciseCount, int exerciseCount,
			String formattedActionCount);

	public abstract void showFirstScreenshot(boolean isPreview);

	/**
	 * side is 0 for the first side and 1 for the other; each entry's value must parse as an
	 * integer percentage, and WorkflowFragment treats 0 as a special case.
	 */
	public abstract SpeechEntry[] getTimedSentences(int side);

	public abstract boolean isNextExerciseReady();

	public abstract void showSpeechText(String text);

	/**
	 * WorkflowFragment passes 0 when pausing and 1 when resuming, the same values as its runState.
	 */
	public abstract void setPlayState(int state);

	public abstract void setRunState(int state);

	public abstract boolean isExerciseDone(int side);

	public abstract boolean isAtLastExercise();

	public abstract void stopVideo();

	public abstract boolean isFirstExercise();

	public abstract boolean isLastExercise();

	public abstract String getCurrentTitle();

	public abstract void stopWorkoutAudio();

	public abstract void pauseExercise();

	public abstract void resumeExercise();

	public abstract void clearVideo();

	public abstract void prepareStart();

	public abstract void advanceSide();

	public abstract void setLastExerciseState();

	public abstract void setFirstExerciseState();

	public abstract void setMiddleExerciseState();

	public abstract boolean isSpeaking();

	public abstract boolean isFinished();

	public abstract void resetTimers();

	public abstract void hideControls();

	public abstract String getWorkoutName();

	public abstract void showPreview();

	/**
	 * The current exercise's number of videos. A value of 1 makes the end of an exercise skip
	 * switching to the side.
	 */
	public abstract int getVideoCount();

	public abstract void startTimer();

	public abstract String getCountdownNumber();

	public abstract void setCountdownNumber(String number);

	public abstract void showCountdown();

	public abstract void onPreviewSpeechDone();

	public abstract void onFinishSpeechDone();

	public abstract int getTotalDuration();

	public abstract boolean isExerciseRunning();

	public abstract String getSecondsLeftText();

	public abstract boolean isSecondsLeft(int seconds);

	public abstract void updateProgress(String totalLeftText,
			String secondsText, int seconds, String countdownNumber);

	public abstract boolean isExerciseFinished();

	public abstract boolean isVideoCompleted();

	public abstract boolean isRepetitionCompleted();

	public abstract void unloadVideo();
}
