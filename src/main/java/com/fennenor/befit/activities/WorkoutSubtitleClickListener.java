/*
 * Subtitle button handler that flips the activity's subtitle flag and shows or hides the subtitle
 * text. The button is activated while subtitles are off.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;

class WorkoutSubtitleClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutSubtitleClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonSubtitle");
        activity.subtitlesOn = !activity.subtitlesOn;
        if (activity.subtitlesOn) {
            activity.subtitleButton.setActivated(false);
            activity.subtitleText.setVisibility(View.VISIBLE);
            // Showing the subtitles also schedules the activity's subtitle hide.
            activity.scheduleSubtitleHide();
        } else {
            activity.subtitleButton.setActivated(true);
            activity.subtitleText.setVisibility(View.INVISIBLE);
        }
    }
}
