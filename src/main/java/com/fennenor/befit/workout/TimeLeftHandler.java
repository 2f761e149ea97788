/*
 * Handler for the per-second workout tick. Each message adds one to elapsedSeconds and builds a
 * plural label with the whole minutes left. While an exercise runs, it speaks countdown cues and
 * any timed sentences for the current second, then pushes the progress texts through
 * parent.callbacks. Once the exercise has finished, it unloads the finished media when needed and
 * moves to the next workout state based on transitionExercise(0). A weak reference keeps queued
 * ticks from holding the fragment alive.
 */
package com.fennenor.befit.workout;

import android.os.Handler;
import android.os.Message;

import com.fennenor.befit.R;

import java.lang.ref.WeakReference;

class TimeLeftHandler extends Handler {

    private final WeakReference<WorkflowFragment> fragmentRef;

    public TimeLeftHandler(WorkflowFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        WorkflowFragment parent = fragmentRef.get();
        if (parent != null) {
            // Every message counts as one second elapsed since the current exercise's preview
            // began.
            parent.elapsedSeconds++;

            int totalSecondsLeft = parent.callbacks.getTotalDuration() - parent.elapsedSeconds;
            // Clamped so the label never shows a negative time. For example, a total of 185 after
            // 60 elapsed seconds gives 125 seconds, which is 2 minutes.
            if (totalSecondsLeft <= 0)
                totalSecondsLeft = 0;
            // Minutes are truncated: 59 seconds left gives 0, so the plural label uses quantity 0.
            int minutes = 0;
            if (totalSecondsLeft > 0)
                minutes = totalSecondsLeft / 60;

            // minutes is passed both as the plural quantity and as the format argument.
            String pluralTotalText = parent.getResources().getQuantityString(R.plurals.textview_text_workout_activity_total_time_left, minutes, minutes);

            if (parent.callbacks.isExerciseRunning()) {
                String secondsLeft = parent.callbacks.getSecondsLeftText();
                // The running label shows only seconds behind a fixed "00:". Integer.parseInt
                // throws NumberFormatException if the seconds text is not a whole number.
                String textSeconds = "00:" + secondsLeft;
                int seconds = Integer.parseInt(secondsLeft);

                String tempCountdownNum = "";
                // The checks run in order and only the first match speaks. Seven seconds speaks
                // two phrases but no number, six speaks nothing, and tempCountdownNum stays ""
                // unless the seconds are 5 through 1.
                if (parent.callbacks.isSecondsLeft(7)) {
                    parent.speakUp(new String[]{parent.getString(R.string.tts_countdown_finish), parent.getString(R.string.tts_countdown_in)});
                }
                else if (parent.callbacks.isSecondsLeft(5)) {
                    parent.speakNoSub(parent.getString(R.string.tts_countdown_number_5));
                    tempCountdownNum = "5";
                }
                else if (parent.callbacks.isSecondsLeft(4)) {
                    parent.speakNoSub(parent.getString(R.string.tts_countdown_number_4));
                    tempCountdownNum =  "4";
                }
                else if (parent.callbacks.isSecondsLeft(3)) {
                    parent.speakNoSub(parent.getString(R.string.tts_countdown_number_3));
                    tempCountdownNum =  "3";
                }
                else if(parent.callbacks.isSecondsLeft(2)) {
                   parent.speakNoSub(parent.getString(R.string.tts_countdown_number_2));
                    tempCountdownNum =  "2";
                }
                else if(parent.callbacks.isSecondsLeft(1)) {
                    parent.speakNoSub(parent.getString(R.string.tts_countdown_number_1));
                    tempCountdownNum =  "1";
                }

                if (parent.timedSentences != null) {
                    // Every non-null entry whose value equals the current seconds is spoken, so
                    // two entries for the same second both play. Each value must parse as an
                    // integer.
                    for (SpeechEntry cur: parent.timedSentences) {
                        if (cur != null && (Integer.parseInt(secondsLeft) == Integer.parseInt(cur.value))) {
                            parent.speak(cur.text);
                        }
                    }
                }

                parent.callbacks.updateProgress(pluralTotalText, textSeconds, seconds, tempCountdownNum);
            }
            else {
                if (parent.callbacks.isExerciseFinished()) {
                    // Media is unloaded only when the video or the repetitions have completed.
                    if (parent.callbacks.isVideoCompleted() || parent.callbacks.isRepetitionCompleted()) {
                        parent.callbacks.unloadVideo();
                        parent.clearTimedSentences();
                    }

                    // A true result gives state 3 for a side exercise and 1 otherwise; a false
                    // result gives state 4. While an exercise is neither running nor finished, a
                    // tick only advances elapsedSeconds.
                    if(parent.transitionExercise(0)) {
                        if (parent.isSideExercise())
                            parent.changeWorkoutState(3);
                        else
                            parent.changeWorkoutState(1);
                    }
                    else {
                        parent.changeWorkoutState(4);
                    }
                }
            }
        }
    }
}
