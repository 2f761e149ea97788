/*
 * Runs on the list view's queue and plays the slide-in or slide-out animation, chosen by the
 * exercisesVisible flag as it stands when the runnable runs.
 */
package com.fennenor.befit.activities;

class WorkoutToggleRunnable implements Runnable {
    final WorkoutToggleClickListener listener;
    WorkoutToggleRunnable(final WorkoutToggleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.exercisesVisible) {
            listener.activity.exercisesList.startAnimation(listener.activity.listSlideIn);
        } else {
            listener.activity.exercisesList.startAnimation(listener.activity.listSlideOut);
        }
    }
}
