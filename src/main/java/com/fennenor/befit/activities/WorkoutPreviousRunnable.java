/*
 * Posted by the previous listener to run the control panel's fade-in on the panel's message queue
 * and to mark the controls as shown.
 */
package com.fennenor.befit.activities;

class WorkoutPreviousRunnable implements Runnable  {
    final WorkoutPreviousClickListener listener;
    WorkoutPreviousRunnable(final WorkoutPreviousClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.panelView.startAnimation(listener.activity.controlsFadeIn);
        listener.activity.controlsShown = true;
    }
}
