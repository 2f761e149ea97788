/*
 * Wraps one MediaPlayer at a time for a PlaybackCallbacks owner. openVideo builds a player on a
 * SurfaceHolder and prepares it asynchronously. onPrepared marks it prepared and reports the video
 * size. start, pause, savePosition and closeVideo change playback and tell the callbacks whether
 * it is playing. savePosition and closeVideo both release the player and clear prepared, so the
 * next use must call openVideo again. Looping is done by restarting the player in onCompletion.
 */
package com.fennenor.befit.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;

public class VideoPlayer implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Null when no video is open. Each openVideo replaces it, and closeVideo or savePosition
     * releases it.
     */
    MediaPlayer player = null;

    private PlaybackCallbacks callbacks = null;

    /**
     * Honoured by onCompletion restarting the player, not by MediaPlayer's own looping.
     */
    private boolean looping = false;
    /**
     * True from onPrepared until closeVideo or savePosition. MediaFragment uses it to decide
     * whether to reopen.
     */
    private boolean prepared = false;
    /**
     * Set by savePosition. It decides whether resumeFromSave keeps playing or shows a frame and
     * pauses.
     */
    private boolean wasPlayingBeforeSave = false;

    public VideoPlayer(PlaybackCallbacks callbacks) {

        Log.d("Debug_MediaPlayer", "MediaPlayer");

        try {

            this.callbacks = callbacks;

        } catch (ClassCastException e) {
            throw new ClassCastException("Class must implement Callbacks.");
        }
    }


    public void openVideo(FileDescriptor fd, SurfaceHolder target) throws IOException {

        Log.d("Debug_MediaPlayer", "openVideo");

        // The caller closes a prepared player first, as MediaFragment.openVideo does. The
        // listeners are set before prepareAsync, so onPrepared cannot be missed.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(fd);
        player.setDisplay(target);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.prepareAsync();

        // Player prepares in the background and calls onPrepared
        // when done.
    }


    @Override
    public void onPrepared(MediaPlayer player) {

        Log.d("Debug_MediaPlayer", "onPrepared");

        prepared = true;

        if (callbacks != null) {
            if (this.player != null) {
                callbacks.onVideoPrepared(
                        this.player.getVideoWidth(), this.player.getVideoHeight());
            }
        }
    }


    public void start(boolean resetTime) {

        Log.d("Debug_MediaPlayer", "start");

        // Only a player that is not already playing is started, so a second call does not reset
        // passedTime again. The callback runs before start so the passing timer begins with
        // playback.
        if (player != null && !player.isPlaying()) {
            player.setScreenOnWhilePlaying(true);

            if (callbacks != null) {
                callbacks.onPlaybackStateChanged(true, resetTime);
            }
            player.start();
        }
    }


    public void resumeFromSave() {

        Log.d("Debug_MediaPlayer", "startFromSave");

        if (player != null && !player.isPlaying()) {
            player.setScreenOnWhilePlaying(true);

            // A session that was playing continues, and the clock resumes without a reset.
            if (wasPlayingBeforeSave) {

                player.start();

                if (callbacks != null) {
                    callbacks.onPlaybackStateChanged(true, false);
                }

            } else {
                // Starting and then pausing after 100 ms renders a frame at the seek position
                // while the clock stays stopped. The Handler binds to the calling thread's Looper.
                player.start();

                Handler handler = new Handler();
                handler.postDelayed(new PauseRunnable(this), 100);
            }
        }
    }

    public void seekTo(int pos) {

        if (player != null) {

            player.seekTo(pos);
        }
    }

    public void pause() {

        Log.d("Debug_MediaPlayer", "pause");

        if (player != null) {
            // Not-playing is reported only when the player was actually playing, which stops the
            // passing timer.
            if (player.isPlaying()) {

                if (callbacks != null) {
                    callbacks.onPlaybackStateChanged(false, false);
                }

                player.pause();
                player.setScreenOnWhilePlaying(false);
            }
        }
    }


    public void setLooping(boolean looping) {

        this.looping = looping;
    }


    /**
     * Pauses the player if it is playing and records that, then releases it and returns its
     * duration in ms. Returns 0 when there is no player. The caller computes the resume offset
     * from that duration.
     */
    public int savePosition() {

        Log.d("Debug_MediaPlayer", "savePosition");

        int videoDuration = 0;

        if (player != null) {
            if (player.isPlaying()) {

                wasPlayingBeforeSave = true;

                if (callbacks != null) {
                    callbacks.onPlaybackStateChanged(false, false);
                }

                player.pause();
                player.setScreenOnWhilePlaying(false);

            } else {
                wasPlayingBeforeSave = false;
            }

            videoDuration = player.getDuration();
            Log.d("Debug_MediaPlayer", "savePosition:TotalPosition=" + videoDuration);
            player.stop();
            player.reset();
            player.release();
            player = null;

            prepared = false;
        }

        return videoDuration;
    }


    public boolean isPrepared() {

        return prepared;
    }


    public void closeVideo() {

        Log.d("Debug_MediaPlayer", "closeVideo");

        if (player != null) {

            // The stop callback fires before the release so the passing timer ends with playback.
            if (callbacks != null) {
                callbacks.onPlaybackStateChanged(false, false);
            }

            player.setScreenOnWhilePlaying(false);
            player.stop();
            player.reset();
            player.release();
            player = null;

            prepared = false;
        }
    }


    @Override
    public void onCompletion(MediaPlayer player) {

        Log.d("Debug_MediaPlayer", "onCompletion");

        // Restarts only when looping is on and the video is prepared. This start does not call the
        // callbacks, so passedTime keeps counting across loops.
        if (prepared && looping) {
            if (this.player != null) {
                this.player.start();
            }
        }
    }


    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.d("Debug_MediaPlayer", "onError");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }


    public int getVideoWidth() {

        // Returns 0 when no player is open.
        return player != null ? player.getVideoWidth() : 0;
    }


    public int getVideoHeight() {

        return player != null ? player.getVideoHeight() : 0;
    }
}
