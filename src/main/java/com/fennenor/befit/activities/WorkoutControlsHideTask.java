/*
 * Timer task for WorkoutActivity: each run builds a WorkoutControlsHideRunnable around this task
 * and posts it to the main looper, so the timer thread itself touches no view.
 */
package com.fennenor.befit.activities;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class WorkoutControlsHideTask extends TimerTask {
    final WorkoutActivity activity;
    WorkoutControlsHideTask(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted to the main looper because view animations must start on the UI thread.
        new Handler(Looper.getMainLooper()).post(new WorkoutControlsHideRunnable(this));
    }
}
