package com.fennenor.befit.activities;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class WorkoutBlinkTimerTask extends TimerTask {
    final WorkoutActivity activity;
    WorkoutBlinkTimerTask(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer threads must not touch views, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new WorkoutBlinkRunnable(this));
    }
}
