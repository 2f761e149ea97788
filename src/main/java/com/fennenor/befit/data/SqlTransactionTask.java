package com.fennenor.befit.data;

import android.os.AsyncTask;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.model.ExerciseEntity;
import com.fennenor.befit.model.WorkoutActionName;
import com.fennenor.befit.model.WorkoutImageFile;
import com.fennenor.befit.model.WorkoutPlayItem;
import com.fennenor.befit.model.WorkoutScreenshotFile;
import com.fennenor.befit.model.WorkoutVideoEntity;

/**
 * Sync stage that writes the six lists built by PrepareDataTask in one saveWorkoutData call. A
 * result of 0 starts ObsoleteCleanupTask; any other value ends the sync with state 7.
 */
class SqlTransactionTask extends AsyncTask<Void, Void, Void>
{
    final SyncService service;

    SqlTransactionTask(SyncService s)
    {
        super();
        service = s;
    }

    // ###---------------------------------###--------------------------###
    // ###------------------------- --- state ---------------------###
    // ###---------------------------------###--------------------------###
    // result code of the database transaction
    private int result = -1;

    /**
     * Runs on a worker thread. result stays -1 until the save returns, and -1 is handled like any
     * other failure.
     */
    protected Void runTransaction(Void... voids)
    {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "TransactionTask");

        service.transactionLog = "";
        // Each stage reuses startTimeNanos as its own start time, and finishTransaction turns it
        // into this stage's duration.
        service.startTimeNanos = System.nanoTime();

        // cancels the current prepare data task, if it is currently running
        if (service.prepareTask != null)
        {
            // Cancels the preparation task and drops the service's reference to it before the save
            // starts.
            service.prepareTask.cancel(true);
            service.prepareTask = null;
        }

        // assign our processing status result flag
        result = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).saveWorkoutData(
                service.exerciseItems,
                service.videoItems,
                service.voiceOverItems,
                service.uiScreenshotItems,
                service.screenshotItems,
                service.actionNameItems
        );

        // The lists are released whatever the save returned, and the fields end up null, so a
        // retry needs PrepareDataTask to build them again.
        if (service.exerciseItems != null)
        {
            for (ExerciseEntity item : service.exerciseItems)
            {
                item = null;
            }
            // delete any left over entries in the exercise list
            service.exerciseItems.clear();
            service.exerciseItems = null;
        }
        if (service.videoItems != null)
        {
            for (WorkoutVideoEntity item : service.videoItems)
            {
                item = null;
            }
            // delete any left over entries in the video list
            service.videoItems.clear();
            service.videoItems = null;
        }
        if (service.voiceOverItems != null)
        {
            for (WorkoutPlayItem item : service.voiceOverItems)
            {
                item = null;
            }
            // delete any left over entries in the step list
            service.voiceOverItems.clear();
            service.voiceOverItems = null;
        }
        if (service.uiScreenshotItems != null)
        {
            for (WorkoutScreenshotFile item : service.uiScreenshotItems)
            {
                item = null;
            }
            // delete any left over entries in the ui screenshot list
            service.uiScreenshotItems.clear();
            service.uiScreenshotItems = null;
        }
        if (service.screenshotItems != null)
        {
            for (WorkoutImageFile item : service.screenshotItems)
            {
                item = null;
            }
            // delete any left over entries in the screenshot list
            service.screenshotItems.clear();
            service.screenshotItems = null;
        }
        if (service.actionNameItems != null)
        {
            for (WorkoutActionName item : service.actionNameItems)
            {
                item = null;
            }
            // delete any left over entries in the action name list
            service.actionNameItems.clear();
            service.actionNameItems = null;
        }

        return null;
    }

    protected void finishTransaction(Void void1)
    {
        // On success the state becomes 8, and the duration is added to elapsedNanos and logged in
        // whole milliseconds, e.g. 1,250,000,000 ns gives "SQLTransaction:1250ms".
        if (result == 0)
        {
            // the transaction succeeded
            // update the transaction status
            SyncService.syncState = 8;
            // mark the elapsed time for the transaction
            service.startTimeNanos = System.nanoTime() - service.startTimeNanos;

            // keep track of the total elapsed time for the sync duration
            service.elapsedNanos += service.startTimeNanos;

            // log the nanosecond conversion to milliseconds for this next log
            service.transactionLog = "SQLTransaction:" + (service.startTimeNanos / 1000000) + "ms";

            // cancels the current cleanup task, if it is currently running
            if (service.cleanupTask != null)
            {
                // Cancels a cleanup task left from an earlier run, so only one runs at a time.
                service.cleanupTask.cancel(true);
                service.cleanupTask = null;
            }

            // continue our processing by instantiating and running the cleanup task
            service.cleanupTask = new ObsoleteCleanupTask(service);
            service.cleanupTask.execute();
        }
        else // error processing the transaction
        {

            // Results 1, 2 and any other non-zero value all take the same path: the counts are
            // refreshed unless the service is stopping, then the state becomes 7.
            if (result == 1)
            {
                // were we told to stop?
                if (service.finishRequested)
                {
                    // yes - so stop the broadcast timer
                    service.stopBroadcastTimer();
                    // now, shut ourself down
                    service.stopSelf();
                }
                else // not requested to stop
                {
                    // store the count of available exercises for each category
                    SyncService.availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(service.getApplicationContext());
                }
                // set the transaction error status
                SyncService.syncState = 7;
            }
            else if (result == 2)
            {
                // were we told to stop?
                if (service.finishRequested)
                {
                    // yes - so stop the broadcast timer
                    service.stopBroadcastTimer();
                    // now, shut ourself down
                    service.stopSelf();
                }
                else // not requested to stop
                {
                    // store the count of available exercises for each category
                    SyncService.availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(service.getApplicationContext());
                }
                // set the transaction error status
                SyncService.syncState = 7;
            }
            else
            {
                // were we told to stop?
                if (service.finishRequested)
                {
                    // yes - so stop the broadcast timer
                    service.stopBroadcastTimer();
                    // now, shut ourself down
                    service.stopSelf();
                }
                else // not requested to stop
                {
                    // store the count of available exercises for each category
                    SyncService.availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(service.getApplicationContext());
                }
                // set the transaction error status
                SyncService.syncState = 7;
            }
        }

        // cancels the current transaction task, if it is currently running
        if (service.transactionTask != null)
        {
            // Clears the transactionTask slot, which holds this task when PrepareDataTask started it.
            // Cancelling a task that has already finished has no effect.
            service.transactionTask.cancel(true);
            service.transactionTask = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return runTransaction(voids);
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        finishTransaction(void1);
    }
}
