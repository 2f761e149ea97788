/*
 * Exercise list button handler. It flips the visibility flag at once, then posts the matching
 * slide animation to the list view, so the runnable reads the updated flag.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;

class WorkoutToggleClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutToggleClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonWorkout");
        activity.exercisesVisible = !activity.exercisesVisible;
        activity.exercisesList.post(new WorkoutToggleRunnable(this));
    }
}
