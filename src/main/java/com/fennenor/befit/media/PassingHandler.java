/*
 * Advances the shared playback clock: each message from PassingTimerTask adds 100 ms to
 * MediaFragment.passedTime, matching the timer's period. The weak reference stops the counting
 * once the fragment is collected.
 */
package com.fennenor.befit.media;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class PassingHandler extends Handler {

    private final WeakReference fragmentRef;

    public PassingHandler(MediaFragment fragment) {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg) {

        MediaFragment fragment = (MediaFragment)fragmentRef.get();

        if (fragment != null) {
            MediaFragment.passedTime += 100;
            Log.d("Debug_MediaFragment", "passing:PassedTime=" + MediaFragment.passedTime);
        }
    }
}
