/*
 * Animation listener for WorkoutActivity that reacts only to the end of an animation, by hiding
 * the activity's exercisesList; start and repeat events do nothing.
 */
package com.fennenor.befit.activities;

import android.view.View;
import android.view.animation.Animation;

class WorkoutListSlideOutListener implements Animation.AnimationListener {
    /**
     * exercisesList is read from this activity only at animation end, so it must be set by then.
     */
    final WorkoutActivity activity;
    WorkoutListSlideOutListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The list is made invisible only when the animation ends, so it stays visible while the
        // slide plays.
        activity.exercisesList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
