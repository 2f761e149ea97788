package com.fennenor.befit.data;

import android.os.AsyncTask;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.model.Title;
import com.fennenor.befit.model.Label;
import com.fennenor.befit.model.Range;
import com.fennenor.befit.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync stage started by SqlTransactionTask after a successful save. runCleanup runs on a worker
 * thread and finishCleanup on the main thread. If the task is cancelled, AsyncTask skips
 * onPostExecute, so none of the finish logic runs.
 */
class ObsoleteCleanupTask extends AsyncTask<Void, Void, Void>
{
    final SyncService service;

    ObsoleteCleanupTask(SyncService s)
    {
        super();
        service = s;
    }

    // ###---------------------------------###--------------------------###
    // ###------------------------- --- state ---------------------###
    // ###---------------------------------###--------------------------###
    // completion flag for our logic
    private boolean succeeded = false;

    /*
     * deletes the ui screenshot files of the given exercises from our internal store
     *
     * @param ids the ids of the obsolete exercises
     */

    private void deleteUnusedUiScreenshots(List<Long> ids)
    {
        // get a list of the ui screenshots in our database
        List<Tag> dbScreenshotFiles = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getUiScreenshotFiles(ids);

        // for each database ui screenshot...
        for (Tag screenshotFile : dbScreenshotFiles)
        {
            // check if the file exists in our internal store
            if (MediaFileStore.getInstance(service.getApplicationContext()).exists(service.getApplicationContext(), screenshotFile.value, MediaType.IMAGE))
            {
                // it does - delete it
                MediaFileStore.getInstance(service.getApplicationContext()).deleteFile(service.getApplicationContext(), screenshotFile.value, MediaType.IMAGE);
            }
        }
        for (Tag screenshotFile : dbScreenshotFiles)
        {
            screenshotFile = null;
        }
        dbScreenshotFiles.clear();
    }

    /*
     * deletes the screenshot files of the given exercises from our internal store
     *
     * @param ids the ids of the obsolete exercises
     */
    private void deleteUnusedScreenshots(List<Long> ids)
    {
        // get a list of the screenshots in our database
        List<Title> dbWorkoutScreenshotFiles = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getWorkoutScreenshotFileList(ids);

        // for each database screenshot...
        for (Title screenshotFile : dbWorkoutScreenshotFiles)
        {
            // check if the file exists in our internal store
            if (MediaFileStore.getInstance(service.getApplicationContext()).exists(service.getApplicationContext(), screenshotFile.value, MediaType.IMAGE))
            {
                // it does - delete it
                MediaFileStore.getInstance(service.getApplicationContext()).deleteFile(service.getApplicationContext(), screenshotFile.value, MediaType.IMAGE);
            }
        }
        for (Title screenshotFile : dbWorkoutScreenshotFiles)
        {
            screenshotFile = null;
        }
        dbWorkoutScreenshotFiles.clear();
    }

    /*
     * deletes the video files of the given exercises from our internal store
     *
     * @param ids the ids of the obsolete exercises
     */
    private void deleteUnusedVideos(List<Long> ids)
    {

        // get a list of the videos in our database
        List<Label> dbWorkoutVideoFiles = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getWorkoutVideoFileList(ids);

        // for each database video file
        for (Label videoFile : dbWorkoutVideoFiles)
        {
            // check if the file exists in our internal store
            if (MediaFileStore.getInstance(service.getApplicationContext()).exists(service.getApplicationContext(), videoFile.value, MediaType.VIDEO))
            {
                // it does - delete it
                MediaFileStore.getInstance(service.getApplicationContext()).deleteFile(service.getApplicationContext(), videoFile.value, MediaType.VIDEO);
            }
        }
        for (Label videoFile : dbWorkoutVideoFiles)
        {
            videoFile = null;
        }
        dbWorkoutVideoFiles.clear();
    }

    /**
     * Deletes the rows and media of stored exercises that are no longer in the loaded data, then
     * makes sure every category has a "PP" application entry. succeeded is only set when every
     * step returns without throwing.
     */
    protected Void runCleanup(Void... voids)
    {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "ObsoletingTask");

        service.cleanupLog = "";
        // startTimeNanos holds the start time here and is turned into this stage's duration in
        // finishCleanup.
        service.startTimeNanos = System.nanoTime();

        // Cancels the transaction task and drops the service's reference to it.
        if (service.transactionTask != null)
        {
            service.transactionTask.cancel(true);
            service.transactionTask = null;
        }

        // Each entry's exerciseId is compared with the loaded exercise ids, and only entries whose
        // obsolete is 0 may be deleted. Example: stored 3, 5 and 7, all with obsolete 0, against
        // loaded 3 and 7 gives [5].
        List<Range> exerciseStatuses = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getExerciseStatuses();
        List<Long> workoutIdsToDelete = new ArrayList<>();
        for (Range status : exerciseStatuses)
        {
            boolean found = false;
            // Every loaded id is parsed with Long.parseLong for every stored entry, so a
            // non-numeric id throws and stops the stage.
            for (Exercise w : service.loadedData.exercises)
            {
                if (Long.parseLong(w.id) == status.exerciseId)
                {
                    found = true;
                }
            }
            if (found == false && status.obsolete == 0L)
            {
                workoutIdsToDelete.add(status.exerciseId);
            }
        }
        for (Range status : exerciseStatuses)
        {
            status = null;
        }
        exerciseStatuses.clear();

        // Rows are marked obsolete before the files are removed. Each delete method looks up its
        // file names by the same ids.
        if (workoutIdsToDelete.size() > 0)
        {
            ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).markExercisesObsolete(workoutIdsToDelete);
            deleteUnusedUiScreenshots(workoutIdsToDelete);
            deleteUnusedScreenshots(workoutIdsToDelete);
            deleteUnusedVideos(workoutIdsToDelete);
        }
        workoutIdsToDelete.clear();

        CategoryList catList = CategoryList.getInstance(service.getApplicationContext());
        for (int i = 0; i < catList.getCount(); i++)
        {
            // Existing entries are left alone. A missing entry is created with five "-1" values.
            if (!ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).hasApplication("PP" + catList.getCategory(i).id))
            {
                ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).insertApplication("PP" + catList.getCategory(i).id, new String[]{"-1", "-1", "-1", "-1", "-1"});
            }
        }

        // all done here, if we made it this far, set our status flag
        succeeded = true;
        // and bail out
        return null;
    }

    /**
     * On success the duration is added to elapsedNanos and logged in whole milliseconds, e.g.
     * 45,600,000 ns gives "FreeingSpace:45ms". State 10 marks success and state 9 failure. On
     * failure the counts are refreshed only when the service is not stopping, and the state is
     * still set after stopSelf.
     */
    protected void finishCleanup(Void void1)
    {
        // did our logic complete?
        if (succeeded)
        {
            // yes - we succeeded
            // mark the elapsed time for the cleanup
            service.startTimeNanos = System.nanoTime() - service.startTimeNanos;

            // keep track of the total elapsed time for the sync duration
            service.elapsedNanos += service.startTimeNanos;

            // log the nanosecond conversion to milliseconds
            service.cleanupLog = "FreeingSpace:" + (service.startTimeNanos / 1000000) + "ms";

            // store the count of available exercises for each category
            SyncService.availableExercisesPerCategory = MediaAvailability.countAvailablePerCategory(service.getApplicationContext());

            // the success status
            SyncService.syncState = 10;
            // write the 'done' info to the log
            FunctionTracer.getInstance().logInfo(FunctionTracer.getInstance().syncService, "Success :)");

            // were we told to stop earlier?
            if (service.finishRequested)
            {
                // yes - so stop the broadcast timer
                service.stopBroadcastTimer();
                // now, shut ourself down
                service.stopSelf();
            }
        }
        else // the cleanup did not complete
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
            // set the error status
            SyncService.syncState = 9;
        }

        // cancels the current cleanup task, if it is currently running
        if (service.cleanupTask != null)
        {
            // Clears the service's cleanupTask slot, which holds this task when SqlTransactionTask
            // started it. Cancelling a task that has already finished has no effect.
            service.cleanupTask.cancel(true);
            service.cleanupTask = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        return runCleanup(voids);
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        finishCleanup(void1);
    }
}
