/*
 * Fades the control panel in and marks it shown, the same steps the forward and previous runnables
 * perform.
 */
package com.fennenor.befit.activities;

class WorkoutRevealRunnable implements Runnable {
    final WorkoutActivity activity;
    WorkoutRevealRunnable(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.panelView.startAnimation(activity.controlsFadeIn);
        activity.controlsShown = true;
    }
}
