/*
 * Animation listener for WorkoutActivity whose only action is hiding the activity's subtitleText
 * once an animation ends.
 */
package com.fennenor.befit.activities;

import android.view.View;
import android.view.animation.Animation;

class WorkoutSubtitleFadeOutListener implements Animation.AnimationListener {
    /**
     * subtitleText is read from this activity when the animation ends, not when the listener is
     * made, so it must be set by then.
     */
    final WorkoutActivity activity;
    WorkoutSubtitleFadeOutListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the subtitle text at animation end, because the animation alone leaves the view
        // visible afterwards.
        activity.subtitleText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
