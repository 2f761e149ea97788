/*
 * An Android service that drives a media download through intent actions and keeps its shared
 * state in static fields, which DownloadTask, MediaDownloadTask and the timer read directly.
 * Action b, accepted only at step 0, stores the workout choices and enters the foreground with a
 * notification; action c, accepted only at step 1, starts the progress timer and a DownloadTask at
 * step 2. Action d restarts the DownloadTask at the storage check, action f broadcasts the planned
 * workout ids, and action e stops the service. While the timer runs it posts a handler message
 * every 500 ms.
 */
package com.fennenor.befit.download2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;
import com.fennenor.befit.activities.DownloadActivity;

import java.util.Timer;

public class Service extends android.app.Service
{
    /*
     * Main Service that is used to download and save all exercise media
     */

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    /**
     * Created in onCreate; its step number decides which actions onStartCommand accepts and which
     * stages DownloadTask runs.
     */
    static DownloadState serviceState = null;
    static ServiceNotification notificationHelper = null;

    private static DownloadTask downloadTask;
    static MediaDownloadTask mediaTask;

    /**
     * Set by DownloadTask and read by action f; onDestroy leaves it in place.
     */
    static WorkoutIds downloadIds = null;

    /**
     * Replaced as a pair by DownloadTask.rebuildQueues; action d reuses whatever they hold at that
     * moment.
     */
    static DownloadQueue imageQueue = null;
    static DownloadQueue videoQueue = null;

    /**
     * Workout choices taken from action b's extras, passed to the workout planner and copied into
     * the notification's activity intent.
     */
    String[] categories;
    String intensityId;
    String durationId;

    static LocalBroadcastManager broadcastManager;

    private PendingIntent contentIntent;

    private Timer progressTimer;
    private final int updateIntervalMs = 500;

    int messageCount;

    static UpdateHandler progressHandler;

    public Service()
    {
        messageCount = 0;
    }

    /**
     * Does nothing if a timer already exists, so a repeated action c does not start a second one;
     * the first tick fires at once because the delay is 0.
     */
    private void startProgressTimer()
    {
        if (this.progressTimer == null)
        {
            this.progressTimer = new Timer();
            this.progressTimer.scheduleAtFixedRate(new ProgressTimerTask(this), 0, this.updateIntervalMs);
        }
    }

    private void stopProgressTimer()
    {
        if (this.progressTimer != null)
        {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }
    }

    @Override
    public IBinder onBind(final Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Log call
        FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().downloadService, FunctionTracer.getInstance().onCreateTrace);

        serviceState = new DownloadState();

        progressHandler = new UpdateHandler(this);
    }

    /**
     * Stops the timer and asks both tasks to stop; the static state, queues, ids and
     * notificationHelper are not cleared here.
     */
    @Override
    public void onDestroy()
    {
        stopProgressTimer();

        if (downloadTask != null)
        {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        if (mediaTask != null)
        {
            mediaTask.cancel(true);
            mediaTask = null;
        }

        categories = null;
        intensityId = null;
        durationId = null;

        broadcastManager = null;

        notificationManager = null;
        notificationBuilder = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        final String action = intent.getAction();

        // Action b is honored only at step 0 and action c only at step 1, so repeats of either are
        // ignored; actions f, d and e have no step check.
        if (action.equals("com.fennenor.befit.a.service.action.b") && serviceState.getStep() == 0)
        {
            categories = intent.getExtras().getStringArray("a");
            intensityId = intent.getExtras().getString("b");
            durationId = intent.getExtras().getString("c");

            broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

            notificationBuilder = new NotificationCompat.Builder(this);
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The activity intent repeats the three extras, so opening the notification returns to
            // DownloadActivity with the same choices.
            Intent activityIntent = new Intent(this, DownloadActivity.class);
            activityIntent.putExtra("a", categories);
            activityIntent.putExtra("b", intensityId);
            activityIntent.putExtra("c", durationId);
            // FLAG_UPDATE_CURRENT puts these extras into a matching PendingIntent that already exists.
            this.contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationHelper = new ServiceNotification(1,
                    true,
                    this.contentIntent,
                    R.drawable.ic_download_service,
                    getResources().getString(R.string.notification_text_download_service_created_content_title),
                    getResources().getString(R.string.notification_text_download_service_created_content_text),
                    null);
            // Foreground mode needs a notification, so one is built here from the helper's current
            // fields and shown with the helper's id of 1.
            startForeground(notificationHelper.getId(), notificationHelper.build(notificationBuilder));

            serviceState.setStep(1);
        }
        else if (action.equals("com.fennenor.befit.a.service.action.c") && serviceState.getStep() == 1)
        {
            notificationHelper.update(notificationHelper.isOngoing(),
                    notificationHelper.getContentIntent(),
                    getResources().getString(R.string.notification_text_download_service_started_initialization_content_title),
                    getResources().getString(R.string.notification_text_download_service_started_initialization_content_text) + "0" + "%",
                    getResources().getString(R.string.notification_text_download_service_started_initialization_ticker),
                    notificationHelper.getIcon());
            notificationHelper.setProgress(true, 100, 0, false);
            startProgressTimer();

            // Step 2 is what makes runSetup load the workout ids before anything else.
            serviceState.setStep(2);

            // A task left over from an earlier run is cancelled and dropped before the new one
            // starts.
            if (downloadTask != null)
            {
                downloadTask.cancel(true);
                downloadTask = null;
            }

            downloadTask = new DownloadTask(this);
            downloadTask.execute();
        }
        else if (action.equals("com.fennenor.befit.a.service.action.f"))
        {
            Intent workoutDataIntent = new Intent("com.fennenor.befit.a.service.action.g");

            workoutDataIntent.putExtra("d",
                    downloadIds.ids);
            workoutDataIntent.putExtra("e",
                    downloadIds.firstBlockSpan);
            workoutDataIntent.putExtra("f",
                    downloadIds.secondBlockMinutes);
            workoutDataIntent.putExtra("g",
                    downloadIds.filledSeconds);
            workoutDataIntent.putExtra("h",
                    downloadIds.resultValues);

            // A service recreated after the workout has no broadcastManager yet, so the manager
            // is looked up here.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(workoutDataIntent);
        }
        else if (action.equals("com.fennenor.befit.a.service.action.d"))
        {
            // Shows the same initialization texts and 0 percent as action c, but does not start
            // the progress timer.
            notificationHelper.update(notificationHelper.isOngoing(),
                    notificationHelper.getContentIntent(),
                    getResources().getString(R.string.notification_text_download_service_started_initialization_content_title),
                    getResources().getString(R.string.notification_text_download_service_started_initialization_content_text) + "0" + "%",
                    getResources().getString(R.string.notification_text_download_service_started_initialization_ticker),
                    notificationHelper.getIcon());
            notificationHelper.setProgress(true, 100, 0, false);

            // Starting at step 5 makes runSetup skip loading ids and rebuilding queues. It goes
            // straight to the storage check with the existing queues.
            serviceState.setStep(5);

            if (downloadTask != null)
            {
                downloadTask.cancel(true);
                downloadTask = null;
            }

            downloadTask = new DownloadTask(this);
            downloadTask.execute();
        }
        else if (action.equals("com.fennenor.befit.a.service.action.e"))
        {
            // The timer stops before the wait so no more progress messages are posted;
            // stopForeground(true) also removes the notification.
            stopProgressTimer();

            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException ex)
            {
                this.stopForeground(true);
                this.stopSelf();
            }

            this.stopForeground(true);
            this.stopSelf();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }
}
