/*
 * Turns passedTime into the countdown on every 100 ms tick, only while the fragment is RUNNING,
 * and finishes the video when time runs out.
 */
package com.fennenor.befit.media;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class UpdateHandler extends Handler {

    private final WeakReference fragmentRef;

    public UpdateHandler(MediaFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        MediaFragment fragment = (MediaFragment)fragmentRef.get();

        if (fragment != null) {

            if (fragment.playbackState == MediaFragment.RUNNING) {

                // With a 30 s duration and passedTime 12300 ms, this gives 17700 / 1000, which
                // truncates to 17.
                fragment.remainingSeconds = (int) ((fragment.durationSeconds * 1000 - MediaFragment.passedTime) / 1000);

                // Fires once passedTime exceeds the duration, for example 30100 ms against 30 s.
                if (fragment.durationSeconds < MediaFragment.passedTime / 1000) {
                    fragment.finishVideo();
                }
            }
        }
    }
}
