/*
 * Previous button handler, mirroring the forward one. If the workflow allows a transition, it
 * stops a running workout, requests transition 2, fixes button visibility, fades in a hidden
 * control panel and restarts the auto-hide timer.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;

class WorkoutPreviousClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutPreviousClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonPrevious");
        if (activity.workflowFragment.allowTransition()) {
            if (activity.workflowFragment.isRunning()) {
                activity.workflowFragment.changeWorkoutRunningState();
            }
            // 2: skip back to the previous exercise
            if (activity.isAtSecondExercise()) {
                activity.previousButton.setVisibility(View.INVISIBLE);
                activity.previousButton.setEnabled(false);
                activity.workflowFragment.transitionExerciseFinish(2);
            } else if (activity.isAtFirstExercise()) {
                activity.previousButton.setVisibility(View.INVISIBLE);
                activity.previousButton.setEnabled(false);
            } else {
                activity.workflowFragment.transitionExerciseFinish(2);
            }
            // Unless the position is the last exercise, the forward button is shown again.
            if (!activity.isAtLastExercise()) {
                activity.nextButton.setVisibility(View.VISIBLE);
                activity.nextButton.setEnabled(true);
            }
            if (!activity.controlsShown) {
                activity.panelView.post(new WorkoutPreviousRunnable(this));
            }
            activity.cancelHideControls();
            activity.scheduleHideControls();
        }
    }
}
