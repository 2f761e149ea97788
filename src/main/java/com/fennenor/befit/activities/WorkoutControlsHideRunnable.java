/*
 * Runnable that reaches the workout activity through its WorkoutControlsHideTask and touches
 * views, so it has to run on the main thread. It leaves hideControlsTimer set.
 */
package com.fennenor.befit.activities;

class WorkoutControlsHideRunnable implements Runnable {
    final WorkoutControlsHideTask task;
    WorkoutControlsHideRunnable(final WorkoutControlsHideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Fades the controls panel out and marks it hidden.
        task.activity.panelView.startAnimation(task.activity.controlsFadeOut);
        task.activity.controlsShown = false;
    }
}
