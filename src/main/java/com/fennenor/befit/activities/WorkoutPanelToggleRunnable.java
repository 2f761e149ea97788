package com.fennenor.befit.activities;

class WorkoutPanelToggleRunnable implements Runnable {
    final WorkoutActivity activity;
    WorkoutPanelToggleRunnable(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // controlsShown is true while the panel is shown, and only the showing branch schedules an
        // automatic hide.
        if (!activity.controlsShown) {
            activity.panelView.startAnimation(activity.controlsFadeIn);
            activity.controlsShown = true;
            activity.scheduleHideControls();
        } else {
            activity.panelView.startAnimation(activity.controlsFadeOut);
            activity.controlsShown = false;
        }
    }
}
