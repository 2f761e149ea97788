/*
 * Click listener that sends every click on its view to WorkoutActivity.toggleControlsNow.
 */
package com.fennenor.befit.activities;

import android.view.View;

class WorkoutMediaClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutMediaClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        // Tapping this view hides or shows the controls at once instead of waiting for the timer.
        activity.toggleControlsNow();
    }
}
