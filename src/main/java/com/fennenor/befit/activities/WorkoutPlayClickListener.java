/*
 * Play button handler that toggles the workout's running state through the workflow fragment; the
 * method is synchronized on this listener instance.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;

class WorkoutPlayClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutPlayClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonPlay");
        activity.workflowFragment.changeWorkoutRunningState();
    }
}
