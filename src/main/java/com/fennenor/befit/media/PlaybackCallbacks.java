/*
 * Lets a VideoPlayer report the prepared video size and play or stop changes.
 */
package com.fennenor.befit.media;

public interface PlaybackCallbacks {

    void onVideoPrepared(int width, int height);

    void onPlaybackStateChanged(boolean playing, boolean resetTime);
}
