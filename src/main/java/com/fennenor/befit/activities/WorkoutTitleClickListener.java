package com.fennenor.befit.activities;

import android.view.View;

class WorkoutTitleClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutTitleClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same action as the synchronized media listener, without the lock.
        activity.toggleControlsNow();
    }
}
