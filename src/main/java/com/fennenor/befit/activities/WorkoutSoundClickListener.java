/*
 * Sound button handler that toggles speech muting. The button's activated flag serves as the muted
 * state, and the activity's volume field carries the level between taps.
 */
package com.fennenor.befit.activities;

import android.util.Log;
import android.view.View;

import com.fennenor.befit.SpeechManager;

class WorkoutSoundClickListener implements View.OnClickListener {
    final WorkoutActivity activity;
    WorkoutSoundClickListener(final WorkoutActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void onClick(View v) {
        Log.d("debug_WorkoutActivity", "buttonSound");
        if (activity.soundButton.isActivated()) {
            activity.soundButton.setActivated(false);
            SpeechManager.getInstance(activity.getApplicationContext()).setVolumePercent(activity.getApplicationContext(), activity.volume);
        } else {
            activity.soundButton.setActivated(true);
            // Muting returns the level in use before the mute; it is saved here so the next tap
            // can restore it.
            activity.volume = SpeechManager.getInstance(activity.getApplicationContext()).muteAndGetVolume(activity.getApplicationContext());
        }
    }
}
