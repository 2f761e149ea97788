/*
 * Timer task whose every run posts a new WorkoutSubtitleHideRunnable carrying this task, so the
 * runnable can reach the activity from the main thread.
 */
package com.fennenor.befit.activities;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class WorkoutSubtitleHideTask extends TimerTask {
    final WorkoutActivity activity;
    WorkoutSubtitleHideTask(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer threads must not touch views, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new WorkoutSubtitleHideRunnable(this));
    }
}
