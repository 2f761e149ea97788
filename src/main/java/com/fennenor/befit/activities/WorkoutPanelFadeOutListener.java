/*
 * Animation listener for WorkoutActivity that hides the activity's panelView when an animation
 * ends and ignores start and repeat events.
 */
package com.fennenor.befit.activities;

import android.view.View;
import android.view.animation.Animation;

class WorkoutPanelFadeOutListener implements Animation.AnimationListener {
    /**
     * panelView is looked up on this activity at animation end, so whatever view the field holds
     * then is the one hidden.
     */
    final WorkoutActivity activity;
    WorkoutPanelFadeOutListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A view animation does not change visibility, so the panel is set invisible when it ends.
        activity.panelView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
