package com.fennenor.befit.activities;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class WorkoutShowTimerTask extends TimerTask {
    final WorkoutActivity activity;
    WorkoutShowTimerTask(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted to the main looper because view animations must start on the UI thread.
        new Handler(Looper.getMainLooper()).post(new WorkoutShowRunnable(this));
    }
}
