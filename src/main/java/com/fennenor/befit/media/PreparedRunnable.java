/*
 * Runs on the surface view's queue after the player prepares. It sizes the surface to the video,
 * then either restores a saved session or starts fresh. It also enables looping and starts the
 * countdown updates.
 */
package com.fennenor.befit.media;

import android.util.Log;

import java.util.Timer;

class PreparedRunnable implements Runnable {

    final MediaFragment fragment;

    final int width;
    final int height;

    PreparedRunnable(MediaFragment fragment, int width, int height) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {

        Log.d("Debug_MediaFragment", "onPrepared->run");

        fragment.fitViewsToAspect(width, height, this.fragment.surfaceView);

        if (fragment.player != null) {

            // A saved session seeks to the offset onPause computed and resumes without resetting
            // passedTime. Otherwise start(true) resets the clock to zero.
            if (fragment.resumeAfterSave) {
                fragment.player.seekTo(fragment.position);
                Log.d("Debug_MediaFragment", "onPrepared->run:Position=" + fragment.position);
                fragment.player.resumeFromSave();
                fragment.resumeAfterSave = false;
            } else if (fragment.playOnPrepare) {
                fragment.player.start(true);
            }

            fragment.player.setLooping(true);
        }

        fragment.startUpdating();

        // The screenshot stays over the video for 500 ms before HideScreenshotTask hides it.
        new Timer().schedule(new HideScreenshotTask(this), 500);
        fragment.screenshotShown = false;
    }
}
