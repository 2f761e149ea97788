/*
 * Forward button handler. If the workflow allows a transition, it stops a running workout by
 * toggling its state and requests transition 1. It then updates the buttons, fades in a hidden
 * control panel and restarts the auto-hide timer.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class WorkoutForwardClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutForwardClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonForward");
        if (activity.workflowFragment.allowTransition()) {
            if (activity.workflowFragment.isRunning()) {
                activity.workflowFragment.changeWorkoutRunningState();
            }
            // 1: skip forward to the next exercise
            if (activity.isAtLastExercise()) {
                activity.nextButton.setVisibility(View.INVISIBLE);
                activity.nextButton.setEnabled(false);
                activity.workflowFragment.transitionExerciseFinish(1);
            } else if (!activity.isNextExerciseReady()) {
                Toast.makeText(activity.getApplicationContext(), "Next exercise not ready.", Toast.LENGTH_SHORT).show();
            } else {
                activity.workflowFragment.transitionExerciseFinish(1);
            }
            // This is checked after the transition request; once the position is the second
            // exercise, the previous button is shown again.
            if (activity.isAtSecondExercise()) {
                activity.previousButton.setVisibility(View.VISIBLE);
                activity.previousButton.setEnabled(true);
            }
            if (!activity.controlsShown) {
                activity.panelView.post(new WorkoutForwardRunnable(this));
            }
            activity.cancelHideControls();
            activity.scheduleHideControls();
        }
    }
}
