/*
 * Started service that runs the exercise sync and records its progress in the static syncState. A
 * start action begins the XML load through AsyncLoader when the network is usable, and otherwise
 * counts the media already on the device. onDataLoaded then either starts PrepareDataTask or
 * records the failure. From onCreate until the service stops, a Timer runs SyncTimerTask every 250
 * ms. The inform_finish action sets finishRequested so the service stops once the current step
 * ends, while stop_and_destroy stops it at once.
 */
package com.fennenor.befit.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.NetworkUtils;
import com.fennenor.befit.model.ExerciseEntity;
import com.fennenor.befit.model.WorkoutActionName;
import com.fennenor.befit.model.WorkoutImageFile;
import com.fennenor.befit.model.WorkoutPlayItem;
import com.fennenor.befit.model.WorkoutScreenshotFile;
import com.fennenor.befit.model.WorkoutVideoEntity;

import java.util.List;
import java.util.Timer;

public class SyncService extends Service implements SyncListener {

    /**
     * These fields are static and shared beyond one instance. onDestroy clears the handler,
     * manager and counts, and onCreate resets syncState to 0.
     */
    static ServiceMessageHandler syncHandler;
    static LocalBroadcastManager broadcastManager;
    /**
     * Values set in this class: 0 on create, 1 while loading, 2 when offline, 3 after a failed
     * load and 4 once data has loaded. inform_finish also treats 6 and 8 as busy states.
     */
    static int syncState;
    /**
     * Null after each networked start, and filled only on the offline path or after a failed load.
     */
    static int[] availableExercisesPerCategory;
    private Timer broadcastTimer;
    PrepareDataTask prepareTask;
    SqlTransactionTask transactionTask;
    ObsoleteCleanupTask cleanupTask;
    PhaseList loadedData;
    List<WorkoutPlayItem> voiceOverItems;
    List<WorkoutVideoEntity> videoItems;
    List<WorkoutActionName> actionNameItems;
    List<WorkoutScreenshotFile> uiScreenshotItems;
    List<WorkoutImageFile> screenshotItems;
    List<ExerciseEntity> exerciseItems;
    /**
     * Holds the start instant until onDataLoaded overwrites it with the parsing duration.
     */
    long startTimeNanos;
    /**
     * Sum of the step durations in nanoseconds, reset to 0 on each networked start.
     */
    long elapsedNanos;
    private String parsingLog;
    String preparationLog;
    String transactionLog;
    String cleanupLog;
    /**
     * Set by inform_finish, so the service stops after the current step instead of starting the
     * next one.
     */
    boolean finishRequested = false;

    /**
     * Creates the timer only when none exists, so a second call does nothing. The first run is
     * immediate (delay 0) and later runs follow at a fixed rate. broadcastManager is set before
     * scheduling so the first task already has it.
     */
    private void startBroadcastTimer() {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "startBroadcastTimer");
        if (broadcastTimer == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            broadcastTimer = new Timer();
            broadcastTimer.scheduleAtFixedRate(new SyncTimerTask(this), 0, 250);
        }
    }

    final void stopBroadcastTimer() {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "stopBroadcastTimer");
        if (broadcastTimer != null) {
            broadcastTimer.cancel();
            // Clearing the field lets startBroadcastTimer create a new timer later, because a
            // cancelled Timer cannot be scheduled again.
            broadcastTimer = null;
        }
    }

    @Override
    public void onDataLoaded(PhaseList loadedItems) {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "Loaded");
        if (loadedItems != null) {
            // Turns the start instant into a duration. For example, a start at 1,000,000,000 ns
            // and a callback at 1,350,000,000 ns give 350,000,000 ns, which is logged as
            // "XMLParsing:350ms".
            startTimeNanos = System.nanoTime() - startTimeNanos;
            elapsedNanos += startTimeNanos;
            parsingLog = "XMLParsing:" + startTimeNanos/1000000L + "ms";
            loadedData = loadedItems;
            syncState = 4;
            // Cancels any earlier preparation so that only one PrepareDataTask runs at a time.
            if (prepareTask != null) {
                prepareTask.cancel(true);
                prepareTask = null;
            }
            if (!finishRequested) {
                prepareTask = new PrepareDataTask(this);
                prepareTask.execute();
            } else {
                 stopBroadcastTimer();
                 stopSelf();
            }
        } else {
            // On failure the locally available media counts are recorded as
            // availableExercisesPerCategory, unless the service is already stopping.
            if (finishRequested) {
                stopBroadcastTimer();
                stopSelf();
            } else {
                availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(getApplicationContext());
            }
            // Set to 3 in both branches, even after stopSelf has been called.
            syncState = 3;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService,
                    FunctionTracer.getInstance().onCreateTrace);
        super.onCreate();
        // syncState is static and outlives a destroyed instance, so it is reset here to allow a
        // new start.
        syncState = 0;
        syncHandler = new ServiceMessageHandler(this);
        startBroadcastTimer();
    }

    @Override
    public void onDestroy() {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService,
                FunctionTracer.getInstance().onDestroyTrace);
        stopBroadcastTimer();
        // ticks queued before the timer stopped would broadcast through the cleared manager
        syncHandler.removeCallbacksAndMessages(null);
        broadcastManager = null;
        syncHandler = null;
        availableExercisesPerCategory = null;
        parsingLog = null;
        preparationLog = null;
        transactionLog = null;
        cleanupLog = null;
        loadedData = null;
        if (prepareTask != null) {
            prepareTask.cancel(true);
            prepareTask = null;
        }
        if (transactionTask != null){
            transactionTask.cancel(true);
            transactionTask = null;
        }
        if (cleanupTask != null){
            cleanupTask.cancel(true);
            cleanupTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService,
                    FunctionTracer.getInstance().onStartCommandTrace);
        String action = intent.getAction();
        // A start command is ignored unless syncState is 0, so repeated starts during or after a
        // sync do not restart it.
        if (action.equals("com.fennenor.befit.data.syncservice.action.start") && syncState == 0) {
            if (NetworkUtils.canUseNetwork(getApplicationContext())) {
                syncState = 1;
                parsingLog = "";
                availableExercisesPerCategory = null;
                elapsedNanos = 0L;
                startTimeNanos = System.nanoTime();
                // This service, which is a SyncListener, is handed to the loader.
                new AsyncLoader().startLoading(this, getApplicationContext());
            } else {
                availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(getApplicationContext());
                syncState = 2;
            }
        }
        else if(action.equals("com.fennenor.befit.data.syncservice.action.inform_finish")) {
            finishRequested = true;
            // stop right away unless a sync step is still running
            if (syncState != 1 && syncState != 4 && syncState != 6 && syncState != 8) {
                stopBroadcastTimer();
                stopSelf();
            }
        }
        else if(action.equals("com.fennenor.befit.data.syncservice.action.stop_and_destroy")) {
            stopBroadcastTimer();
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless a new
        // start command is pending.
        return START_NOT_STICKY;
    }
}
