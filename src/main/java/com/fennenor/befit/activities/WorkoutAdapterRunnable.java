/*
 * Creates the exercise list adapter and attaches it to the activity's list view. Building the
 * adapter also creates the activity's download manager and loads the exercise rows.
 */
package com.fennenor.befit.activities;

import com.fennenor.befit.R;

class WorkoutAdapterRunnable implements Runnable {
    final WorkoutActivity activity;
    WorkoutAdapterRunnable(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // set the adapter for the list view.
        activity.exercisesAdapter = new ExerciseListAdapter(activity, activity.getApplicationContext(), R.layout.list_item_workout);
        activity.exercisesList.setAdapter(activity.exercisesAdapter);
    }
}
