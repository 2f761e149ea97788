/*
 * Posted by the forward listener to run the control panel's fade-in on the panel's message queue
 * and to mark the controls as shown.
 */
package com.fennenor.befit.activities;

class WorkoutForwardRunnable implements Runnable  {
    final WorkoutForwardClickListener listener;
    WorkoutForwardRunnable(final WorkoutForwardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.panelView.startAnimation(listener.activity.controlsFadeIn);
        listener.activity.controlsShown = true;
    }
}
