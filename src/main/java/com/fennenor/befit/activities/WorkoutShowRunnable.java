package com.fennenor.befit.activities;

class WorkoutShowRunnable implements Runnable {
    final WorkoutShowTimerTask task;
    WorkoutShowRunnable(final WorkoutShowTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Fades the controls panel out and marks it hidden.
        task.activity.panelView.startAnimation(task.activity.controlsFadeOut);
        task.activity.controlsShown = false;
    }
}
