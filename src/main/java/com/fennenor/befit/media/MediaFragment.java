/*
 * Plays one video at a time on a SurfaceView, with a countdown and a screenshot overlay. Public
 * start, pause, resume, stop, finish and unload calls all go through the synchronized changeState,
 * which opens or closes the VideoPlayer and starts or stops countdown updates. Three
 * java.util.Timer threads post ticks to static handlers. The passing timer adds 100 ms to
 * passedTime while the player reports playing, the update timer turns passedTime into
 * remainingSeconds, and the slide timer cycles screenshots. onPause saves the loop position and
 * releases the player. onResume or surfaceCreated reopens it once the fragment is resumed and the
 * surface exists.
 */
package com.fennenor.befit.media;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennenor.befit.MediaFileInput;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Timer;

/**
 * Fragment that plays a looping video on a SurfaceView, counts down the remaining seconds and
 * shows screenshots in an ImageView over it. Playback moves NOT_STARTED to RUNNING, then to
 * PAUSED, STOPPED or FINISHED (PAUSED also to STOPPED), and back to NOT_STARTED only from STOPPED
 * or FINISHED.
 */
public class MediaFragment extends Fragment implements
        SurfaceHolder.Callback,
        PlaybackCallbacks {

    /**
     * Surface size cached by the first fitViewsToAspect call. surfaceDestroyed resets both values
     * to 0, so the next fit measures again.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Millisecond offset into the video, saved by onPause and sought to by PreparedRunnable after
     * the video is reopened.
     */
    int position = 0;

    /**
     * Milliseconds of playback, advanced by 100 on each passing tick. It is static, so every
     * instance shares it and it outlives a fragment.
     */
    static float passedTime = 0;

    /**
     * Index of the screenshot SlideHandler showed last. startSlideshow sets it to -1, so the first
     * tick shows index 0.
     */
    int slideIndex = 0;

    /**
     * Whole seconds left. startVideo sets it by rounding the duration, and UpdateHandler
     * recomputes it on each tick.
     */
    int remainingSeconds = 0;
    float durationSeconds = 0;

    /**
     * Slideshow images. The array is kept until stopSlideshow, so startSlideshow ignores a new
     * array while one is set.
     */
    Drawable[] screenshots = null;
    private String videoPath = null;

    /**
     * Each timer is null while stopped. The start methods create one only when it is null, so
     * repeated starts never add a second timer.
     */
    private Timer slideTimer = null;
    private Timer updateTimer = null;
    private Timer passingTimer = null;

    /**
     * Created in onCreate, then released and set to null in onDestroy.
     */
    VideoPlayer player = null;

    SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    ImageView imageView = null;

    /**
     * True between onResume and onPause. Together with surfaceReady it decides which lifecycle
     * callback reopens the video.
     */
    private boolean resumed = false;
    private boolean surfaceReady = false;
    /**
     * Set by openVideo. PreparedRunnable starts playback with a clock reset only when this is true
     * and no saved session is pending.
     */
    boolean playOnPrepare = false;
    /**
     * Set by onPause after saving. PreparedRunnable then seeks to position and resumes, and clears
     * the flag.
     */
    boolean resumeAfterSave = false;
    /**
     * Lets onResume put the image view back to the visibility it last had.
     */
    boolean screenshotShown = false;

    /**
     * Each flag lets isCheckpointReached report its second at most once per video. They are
     * cleared only on a return to NOT_STARTED.
     */
    private boolean checkpoint7Hit = false;
    private boolean checkpoint5Hit = false;
    private boolean checkpoint4Hit = false;
    private boolean checkpoint3Hit = false;
    private boolean checkpoint2Hit = false;
    private boolean checkpoint1Hit = false;

    /**
     * Values of playbackState. UpdateHandler counts down only while it is RUNNING.
     */
    private static final int NOT_STARTED = 0;
    private static final int PAUSED = 2;
    /**
     * Written by onCreate and changeState. UpdateHandler and isPlaying read it without taking the
     * lock.
     */
    int playbackState;
    private static final int STOPPED = 3;
    static final int RUNNING = 1;
    private static final int FINISHED = 4;
    private static final String TAG = "Debug_MediaFragment";

    /**
     * Static so the timer tasks can reach them. Each onCreate replaces all three, so ticks go to
     * the handlers of the most recently created fragment.
     */
    static SlideHandler slideHandler;
    static UpdateHandler updateHandler;
    static PassingHandler passingHandler;

    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        // Handlers built here bind to the main thread's Looper, so their handleMessage runs on the
        // UI thread.
        MediaFragment.slideHandler = new SlideHandler(this);
        MediaFragment.updateHandler = new UpdateHandler(this);
        MediaFragment.passingHandler = new PassingHandler(this);

        player = new VideoPlayer(this);

        videoPath = null;

        remainingSeconds = 0;
        durationSeconds = 0;

        checkpoint7Hit = false;

        checkpoint5Hit = false;
        checkpoint4Hit = false;
        checkpoint3Hit = false;
        checkpoint2Hit = false;

        checkpoint1Hit = false;

        playbackState = NOT_STARTED;

        // A retained fragment survives configuration changes, so onCreate and onDestroy run once
        // while views, and with them surfaces, are recreated.
        setRetainInstance(true);
    }


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_media, container, false);

        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // From here on the surface lifecycle drives surfaceReady through the SurfaceHolder
        // callbacks.
        surfaceHolder.addCallback(this);

        imageView = (ImageView) view.findViewById(R.id.image_view);

        return view;
    }


    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);


    }


    public void onDestroy() {

        Log.d(TAG, "onDestroy");

        // No timer may tick into the handlers once the fragment is gone.
        stopUpdating();
        stopSlideshow();
        stopPassing();

        if (player != null) {
            player.closeVideo();
            player = null;
        }

        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        // With surfaceView null, fitViewsToAspect and onVideoPrepared do nothing until a new view
        // is created.
        surfaceView = null;
        surfaceReady = false;
        super.onDestroyView();
    }


    public void onPause() {

        Log.d(TAG, "onPause");

        if (player != null) {
            if (player.isPrepared()) {
                // savePosition pauses and releases the player and returns the video duration in
                // ms.
                int videoDuration = player.savePosition();
                // The video loops, so the offset is taken within the current pass: 25000 ms
                // elapsed over a 10000 ms video gives 5000.
                position = ((int)passedTime) % videoDuration;
                Log.d(TAG, "onPause:Position=" + position);
                // The next prepare then seeks to position instead of starting from zero.
                resumeAfterSave = true;
            }
        }

        resumed = false;
        super.onPause();
    }


    public void onResume() {

        Log.d(TAG, "onResume");

        super.onResume();

        // Reopens here only if the surface already exists; otherwise surfaceCreated does it when
        // the surface appears. play=true sets playOnPrepare, but a pending saved session takes
        // precedence in PreparedRunnable.
        if (surfaceReady && player != null) {

            if (!player.isPrepared()) {
                try {
                    if (videoPath != null) {
                        openVideo(videoPath, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Restores the overlay's last visibility, as recorded in screenshotShown.
        if (imageView != null) {
            if (screenshotShown) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        resumed = true;
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "surfaceCreated");

        this.surfaceHolder = surfaceHolder;
        surfaceReady = true;

        // Counterpart of onResume: it reopens only if the fragment is already resumed, and passes
        // play=false. A player that stayed prepared just gets the surface resized.
        if (resumed && player != null) {

            if (!player.isPrepared()) {

                try{
                    if (videoPath != null) {
                        openVideo(videoPath, false);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                fitViewsToAspect(
                        player.getVideoWidth(), player.getVideoHeight(), surfaceView);
            }
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        Log.d(TAG, "surfaceChanged");
        this.surfaceHolder = surfaceHolder;

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "surfaceDestroyed");

        this.surfaceHolder = surfaceHolder;
        surfaceReady = false;
        // Clearing the cached size makes the next fitViewsToAspect measure the new surface.
        viewWidth = 0;
        viewHeight = 0;
    }


    private void openVideo(String fileName, boolean play) throws IOException {

        Log.d(TAG, "openVideo");

        // Only a prepared player is closed here before a new MediaPlayer is made.
        if (player != null && player.isPrepared()) {
            player.closeVideo();
        }

        MediaFileStore fs = MediaFileStore.getInstance(getActivity());
        MediaFileInput input = fs.openInput(getActivity(), fileName, MediaType.VIDEO);
        FileDescriptor fd = input.getFileDescriptor();

        // Set before opening, because PreparedRunnable reads it when the asynchronous prepare
        // completes.
        playOnPrepare = play;

        // The player keeps its own copy of the descriptor, so the file is closed once it is set.
        try {
            // With no holder the player is not opened, but the input is still closed. IOExceptions
            // propagate to the caller.
            if (surfaceHolder != null) {
                player.openVideo(fd, surfaceHolder);
            }
        } finally {
            input.close();
        }
    }


    /**
     * Letterboxes the video inside the surface. The dimension that fits is kept and the other is
     * scaled, rounded by adding 0.5 and truncating. A 1080x1920 view with 1280x720 video gives
     * 1080x608. A 1920x1080 view with 640x480 video gives 1440x1080. The resize is posted to each
     * view so it runs on that view's UI queue.
     */
    void fitViewsToAspect(int videoWidth, int videoHeight, View... views) {

        Log.d(TAG, "setViewBounds");

        // With no surface view there is nothing to measure, so sizing is skipped.
        if (surfaceView == null) {
            return;
        }

        if (viewWidth == 0) {
            viewWidth = surfaceView.getWidth();
        }

        if (viewHeight == 0) {
            viewHeight = surfaceView.getHeight();
        }

        float viewAspect = (float) viewWidth / viewHeight;
        float videoAspect = (float) videoWidth / videoHeight;

        int w;
        int h;

        if (viewAspect > videoAspect) {
            w = (int) (((float) videoWidth * viewHeight) / videoHeight + 0.5f);
            h = viewHeight;
        } else {
            w = viewWidth;
            h = (int) (((float) viewWidth * videoHeight) / videoWidth + 0.5f);
        }

        for (View view : views) {
            view.post(new LayoutRunnable(this, view, w, h));
        }
    }


    /**
     * A pair not handled below leaves the state unchanged, for example a pause while PAUSED or a
     * stop while NOT_STARTED. The method is synchronized on the fragment, so UI calls and
     * UpdateHandler's finishVideo apply one transition at a time.
     */
    private synchronized void changeState(int newState) {

        Log.d(TAG, "changeState");

        switch (playbackState) {

            case NOT_STARTED: {

                switch (newState) {

                    case RUNNING: {

                        Log.d(TAG, "changeState:NOT_STARTED->RUNNING");

                        // The state moves to RUNNING only if a path is set and opening succeeds.
                        // Playback itself begins when the asynchronous prepare completes.
                        try {
                            if (this.videoPath != null) {
                                this.openVideo(this.videoPath, true);
                                playbackState = RUNNING;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }

                break;
            }
            case RUNNING: {

                switch (newState) {

                    case PAUSED: {

                        Log.d(TAG, "changeState:RUNNING->PAUSED");

                        // Pausing the player reports not-playing, which stops the passing timer,
                        // so both passedTime and the countdown freeze.
                        this.stopUpdating();

                        if (this.player != null) {
                            this.player.pause();
                        }

                        playbackState = PAUSED;
                        break;
                    }
                    case STOPPED: {

                        Log.d(TAG, "changeState:RUNNING->STOPPED");

                        // closeVideo also reports not-playing, so the passing timer stops along
                        // with the update timer.
                        this.stopUpdating();

                        if (this.player != null) {
                            this.player.closeVideo();
                        }

                        playbackState = STOPPED;
                        break;
                    }
                    case FINISHED: {

                        Log.d(TAG, "changeState:RUNNING->FINISHED");

                        this.stopUpdating();

                        if (this.player != null) {
                            this.player.closeVideo();
                        }

                        playbackState = FINISHED;
                        break;
                    }
                }

                break;
            }
            case PAUSED: {

                switch (newState) {

                    case RUNNING: {

                        Log.d(TAG, "changeState:PAUSED->RUNNING");

                        if (this.player != null) {
                            // start(false) resumes without zeroing passedTime, so the countdown
                            // continues from where it paused.
                            this.player.start(false);
                        }

                        this.startUpdating();
                        playbackState = RUNNING;
                        break;
                    }
                    case STOPPED: {

                        Log.d(TAG, "changeState:PAUSED->STOPPED");

                        if (this.player != null) {
                            this.player.closeVideo();
                        }

                        playbackState = STOPPED;
                        break;
                    }
                }

                break;
            }
            case STOPPED: {

                switch (newState) {

                    case NOT_STARTED: {

                        Log.d(TAG, "changeState:STOPPED->NOT_STARTED");
                        // Clearing the duration, path and checkpoint flags lets the next
                        // startVideo begin fresh.
                        this.remainingSeconds = 0;
                        this.durationSeconds = 0;
                        this.videoPath = null;

                        this.checkpoint7Hit = false;
                        this.checkpoint5Hit = false;
                        this.checkpoint4Hit = false;
                        this.checkpoint3Hit = false;
                        this.checkpoint2Hit = false;
                        this.checkpoint1Hit = false;

                        playbackState = NOT_STARTED;
                        break;
                    }
                }

                break;
            }
            case FINISHED: {

                switch (newState) {

                    case NOT_STARTED: {

                        Log.d(TAG, "changeState:FINISHED->NOT_STARTED");
                        // Same reset as when leaving STOPPED.
                        this.remainingSeconds = 0;
                        this.durationSeconds = 0;
                        this.videoPath = null;

                        this.checkpoint7Hit = false;
                        this.checkpoint5Hit = false;
                        this.checkpoint4Hit = false;
                        this.checkpoint3Hit = false;
                        this.checkpoint2Hit = false;
                        this.checkpoint1Hit = false;

                        playbackState = NOT_STARTED;
                        break;
                    }
                }

                break;
            }
        }
    }


    /**
     * Returns true only on the first call made while remainingSeconds equals the checkpoint. Later
     * calls return false until a return to NOT_STARTED clears the flags. remainingSeconds holds
     * each value for about a second, so the caller must poll within that second. Only 7, 5, 4, 3,
     * 2 and 1 are recognised; any other value returns false.
     */
    public boolean isCheckpointReached(int checkPoint) {

        Log.d(TAG, "isIt");

        switch (checkPoint) {
            case 7: {
                if (!this.checkpoint7Hit) {
                    if (this.remainingSeconds == 7) {
                        this.checkpoint7Hit = true;
                        return true;
                    }
                }
                break;
            }
            case 5: {
                if (!this.checkpoint5Hit) {
                    if (this.remainingSeconds == 5) {
                        this.checkpoint5Hit = true;
                        return true;
                    }
                }
                break;
            }
            case 4: {
                if (!this.checkpoint4Hit) {
                    if (this.remainingSeconds == 4) {
                        this.checkpoint4Hit = true;
                        return true;
                    }
                }
                break;
            }
            case 3: {
                if (!this.checkpoint3Hit) {
                    if (this.remainingSeconds == 3) {
                        this.checkpoint3Hit = true;
                        return true;
                    }
                }
                break;
            }
            case 2: {
                if (!this.checkpoint2Hit) {
                    if (this.remainingSeconds == 2) {
                        this.checkpoint2Hit = true;
                        return true;
                    }
                }
                break;
            }
            case 1: {
                if (!this.checkpoint1Hit) {
                    if (this.remainingSeconds == 1) {
                        this.checkpoint1Hit = true;
                        return true;
                    }
                }
                break;
            }
        }

        return false;
    }


    // ---------------------------------
    //          Timer tasks
    // ---------------------------------

    final void startUpdating() {

        Log.d(TAG, "startUpdating");

        // The first tick is immediate, then one follows every 100 ms. A running timer is kept
        // rather than doubled.
        if (updateTimer == null) {
            updateTimer = new Timer();
            updateTimer.scheduleAtFixedRate(new UpdateTimerTask(this), 0, 100L);
        }
    }


    private void stopUpdating() {

        Log.d(TAG, "stopUpdating");

        // A cancelled Timer cannot be reused, so the reference is dropped and the next start
        // builds a new one.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }


    public void startSlideshow(Drawable[] screenshots) {

        Log.d(TAG, "startScreenshotSlideTimer");

        // A new array is adopted only when none is set. The -1 makes the first tick show index 0.
        if (this.screenshots == null) {
            this.screenshots = screenshots;
            slideIndex = -1;
        }

        if (slideTimer == null) {
            slideTimer = new Timer();
            // The first slide shows immediately, then the next every 3 seconds.
            slideTimer.scheduleAtFixedRate(new SlideTimerTask(this), 0, 3000L);
        }
    }


    public void stopSlideshow() {

        Log.d(TAG, "stopScreenshotSlideTimer");

        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }

        // Clearing the array lets the next startSlideshow take a new one.
        if (screenshots != null) {
            screenshots = null;
            slideIndex = 0;
        }
    }


    // ---------------------------------
    //          Playback
    // ---------------------------------


    public void onPlaybackStateChanged(boolean playing, boolean resetTime) {

        Log.d(TAG, "passing");

        // Called by VideoPlayer as playback starts or stops. resetTime zeroes the shared clock
        // only on a fresh start.
        if (playing) {

            if (resetTime) {
                MediaFragment.passedTime = 0;
            }
            startPassing();
        } else {

            stopPassing();
        }
    }


    private void startPassing() {

        Log.d(TAG, "startPassing");

        if (passingTimer == null) {

            passingTimer = new Timer();
            // The 100 ms period matches the 100 ms that PassingHandler adds per tick.
            passingTimer.scheduleAtFixedRate(new PassingTimerTask(this), 0, 100);
        }
    }


    private void stopPassing() {

        Log.d(TAG, "stopPassing");

        if (passingTimer != null) {

            passingTimer.cancel();
            passingTimer = null;
        }
    }


    public void startVideo(String videoPath, float duration) {

        Log.d(TAG, "startVideo");

        // remainingSeconds starts rounded, so 29.6 gives 30, and the first update tick truncates
        // that to 29.
        this.durationSeconds = duration;
        this.remainingSeconds = Math.round(duration);

        this.videoPath = videoPath;
        changeState(RUNNING);
    }


    public void pauseVideo() {

        Log.d(TAG, "pauseVideo");

        changeState(PAUSED);
    }


    public void resumeVideo() {

        Log.d(TAG, "resumeVideo");

        changeState(RUNNING);
    }


    public void stopVideo() {

        Log.d(TAG, "stopVideo");

        changeState(STOPPED);
    }


    public void finishVideo() {

        Log.d(TAG, "finishVideo");

        changeState(FINISHED);
    }


    public boolean isPlaying() {
        return playbackState == RUNNING;
    }


    public boolean isFinished() {
        return playbackState == FINISHED;
    }


    public void unloadVideo() {

        Log.d(TAG, "unloadVideo");

        // Has an effect only from STOPPED or FINISHED.
        changeState(NOT_STARTED);
    }


    public void showScreenshot(Drawable screenshot) {

        Log.d(TAG, "showScreenshot");

        // Does nothing for a null drawable or when there is no image view.
        if (screenshot != null) {

            if (imageView != null) {
                imageView.setImageDrawable(screenshot);
                imageView.setVisibility(View.VISIBLE);
                screenshotShown = true;
            }
        }
    }


    // ---------------------------------
    //          Callbacks
    // ---------------------------------


    public void onVideoPrepared(final int videoWidth, final int videoHeight) {

        Log.d(TAG, "onPrepared");

        // The prepare result is moved onto the surface view's queue. If the view is gone, the
        // result is dropped.
        final SurfaceView videoView = surfaceView;

        if (videoView != null) {

            videoView.post(new PreparedRunnable(this, videoWidth, videoHeight));
        }
    }


    // ---------------------------------
    //          Helpers
    // ---------------------------------


    public String getRemainingTimeText() {

        // Pads single digits: 7 becomes "07", while 12 stays "12".
        return this.remainingSeconds < 10 ?
                "0" + String.valueOf(remainingSeconds) :
                String.valueOf(remainingSeconds);
    }


}
