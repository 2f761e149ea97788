/*
 * Main-thread half of the subtitle hide: it reaches WorkoutActivity through the task that posted
 * it and plays the activity's subtitleFadeOut animation on subtitleText.
 */
package com.fennenor.befit.activities;

class WorkoutSubtitleHideRunnable implements Runnable {
    /**
     * Only the activity field of this task is read.
     */
    final WorkoutSubtitleHideTask task;
    WorkoutSubtitleHideRunnable(final WorkoutSubtitleHideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The TimerTask "run" method is NOT on UI thread. But we can run stuffs on UI thread like this.
        task.activity.subtitleText.startAnimation(task.activity.subtitleFadeOut);
        // Starts the subtitle fade-out, then cancels the scheduled hide, because this run has
        // already done it.
        task.activity.cancelSubtitleHide();
    }
}
