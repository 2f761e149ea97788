/*
 * Timer task that polls the SpeechManager singleton on each run and, once speech has stopped, ends
 * the watch and asks WorkoutActivity to schedule the subtitle hide.
 */
package com.fennenor.befit.activities;

import com.fennenor.befit.SpeechManager;

import java.util.TimerTask;

class WorkoutSpeechWatchTask extends TimerTask {
    final WorkoutActivity activity;
    WorkoutSpeechWatchTask(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This runs on the timer thread, and it does nothing on any run where speech is still
        // playing.
        if (!SpeechManager.getInstance(activity.getApplicationContext()).isSpeaking()) {
            // The watch is cancelled before the hide is scheduled, and both calls run on the timer
            // thread, not on the UI thread.
            activity.cancelSpeechWatch();
            activity.scheduleSubtitleHide();
        }
    }
}
