/*
 * Runs the setup for a download run on a background thread as a step machine, using the step
 * number held in Service.serviceState. Step 2 asks the workout planner for exercise ids, step 3
 * checks the network-mode setting, step 4 fills the static image and video queues from the
 * database, and step 5 checks storage, ending at 6 on failure or 7 on success. Each stage tests
 * the step after the previous stage set it, so one call runs from its start step to the end. Back
 * on the main thread, a final step of 7 starts MediaDownloadTask for the queued files.
 */
package com.fennenor.befit.download2;

import android.os.AsyncTask;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.data.WorkoutPlanner;
import com.fennenor.befit.data.WorkoutPlannerListener;
import com.fennenor.befit.model.ImageEntry;
import com.fennenor.befit.model.VideoEntry;

import java.util.ArrayList;
import java.util.List;

class DownloadTask extends AsyncTask<Void, Integer, Void> implements WorkoutPlannerListener
{
    /**
     * Owning service, used for its context and resources and for the start parameters that
     * loadDownloadIds reads.
     */
    final Service service;

    DownloadTask(final Service service)
    {
        super();

        this.service = service;
    }

    /**
     * The AsyncTask callbacks forward to named methods: runSetup on the background thread,
     * onSetupFinished and onProgressValues on the main thread.
     */
    @Override
    protected Void doInBackground(Void... args)
    {
        return runSetup(args);
    }

    @Override
    protected void onPostExecute(Void param)
    {
        onSetupFinished(param);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        onProgressValues(values);
    }

    private void loadDownloadIds()
    {
        // The planner uses the categories, intensity and duration from the start intent and reports
        // back to this task as its listener.
        WorkoutPlanner planner = new WorkoutPlanner(this,
                service.getApplicationContext(),
                service.categories,
                service.intensityId,
                service.durationId);

        // The ids and the planner's timing values are stored statically so the service's
        // workout-data action can broadcast them later.
        Service.downloadIds = new WorkoutIds(planner.getResultIds(), planner.firstBlockSpan, planner.secondBlockMinutes, planner.filledSeconds, planner.resultValues);
    }

    /**
     * Looks up screenshots and videos for one exercise at the chosen quality and appends one queue
     * item per entry, images to the image queue and videos to the video queue. An exercise with no
     * entries adds nothing.
     */
    private void addItemsForExercise(long exerciseId)
    {
        List<ImageEntry> imageEntries;
        List<VideoEntry> videoEntries;
        long quality = 4;
        String downloadQualitySetting;

        downloadQualitySetting = PreferenceStore.getInstance(service.getApplicationContext()).getString(AppSettings.getInstance().qualitySetting);

        // Any setting other than 1 to 4, such as the default "0", leaves quality at 4, the quality
        // the player shows for it.
        if (downloadQualitySetting.equals("1"))
            quality = 1;
        else if (downloadQualitySetting.equals("2"))
            quality = 2;
        else if (downloadQualitySetting.equals("3"))
            quality = 3;
        else if (downloadQualitySetting.equals("4"))
            quality = 4;

        imageEntries = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getWorkoutScreenshots(exerciseId, quality);

        for (ImageEntry imageEntry : imageEntries)
        {
            // Items are tagged with the exercise id. Sizes must be decimal strings, or Long.parseLong
            // throws.
            Service.imageQueue.addItem(exerciseId,
                    imageEntry.url,
                    imageEntry.fileName,
                    Long.parseLong(imageEntry.size),
                    MediaType.IMAGE);
        }

        imageEntries.clear();

        videoEntries = ExerciseDatabaseHelper.getInstance(service.getApplicationContext()).getWorkoutVideos(exerciseId, quality);

        for (VideoEntry videoEntry : videoEntries)
        {
            Service.videoQueue.addItem(exerciseId,
                    videoEntry.url,
                    videoEntry.fileName,
                    Long.parseLong(videoEntry.size),
                    MediaType.VIDEO);
        }

        videoEntries.clear();
    }

    /**
     * Discards any earlier queues and builds fresh ones from the distinct exercise ids, so an
     * exercise repeated in the workout is queued once. refreshStatus must run after all items are
     * added, because it sizes its result array from the item list; it then marks files already in
     * storage as complete, which keeps them out of getRemainingSize and the storage check.
     */
    private void rebuildQueues()
    {
        if (Service.imageQueue != null)
        {
            Service.imageQueue.clear();
            Service.imageQueue = null;
        }

        if (Service.videoQueue != null)
        {
            Service.videoQueue.clear();
            Service.videoQueue = null;
        }

        Service.imageQueue = new DownloadQueue();
        Service.videoQueue = new DownloadQueue();

        for (Long id : collectExerciseIds())
        {
            addItemsForExercise(id);
        }

        Service.imageQueue.refreshStatus(service.getApplicationContext());
        Service.videoQueue.refreshStatus(service.getApplicationContext());

        Service.imageQueue.isComplete();

        Service.videoQueue.isComplete();
    }

    /**
     * Removes repeated ids while keeping first-seen order by scanning the result list for each id:
     * ids 5, 3, 5, 7, 3 give 5, 3, 7. The scan is quadratic in the number of ids.
     */
    private List<Long> collectExerciseIds()
    {
        List<Long> result = new ArrayList<Long>();
        boolean found;

        for (long id : Service.downloadIds.ids)
        {
            found = false;

            for (Long seenId : result)
            {
                // id is a primitive long, so seenId is unboxed and the values are compared.
                if (id == seenId)
                    found = true;
            }

            if ( ! found)
                result.add(id);
        }

        return result;
    }

    /**
     * Compares the bytes still to fetch with free space; if they do not fit, it deletes every
     * stored image and video, refreshes both queues and compares again with the new free space.
     * Returns true when either comparison passes. On both paths it stores the remaining size, in a
     * readable unit, as the state's size text, which the failure notification shows.
     */
    private boolean checkStorageSpace()
    {
        long queueSize;
        long freeSpace;
        boolean enough = true;
        // Units step by 1024; values and valueUnits hold the queue size at index 0 and the free
        // space at index 1.
        final String units[] = { "B", "KB", "MB", "GB", "TB" };
        long values[] = new long[4];
        String valueUnits[] = new String[4];
        int unitCounter = 0;

        queueSize = Service.imageQueue.getRemainingSize() + Service.videoQueue.getRemainingSize();
        freeSpace = MediaFileStore.getInstance(this.service.getApplicationContext()).getFreeSpace(this.service.getApplicationContext());

        values[0] = queueSize;
        values[1] =  freeSpace;
        valueUnits[0] = units[unitCounter];
        valueUnits[1] = units[unitCounter];

        // Divides by 1024 while the value exceeds 1024, truncating each time: 5,000,000 bytes
        // become 4882 KB and then 4 MB, giving "4MB". Exactly 1024 stays "1024B".
        while (values[0] > 0 && values[0] > 1024)
        {
            values[0] /=  1024;
            valueUnits[0] = units[++unitCounter];
        }

        // unitCounter goes back to 0 so the other entries are labelled in bytes. The test below
        // uses >=, so a queue exactly the size of the free space also triggers the deletion.
        unitCounter = 0;

        // Not enough space: remove all stored media and check again
        if (queueSize >= freeSpace)
        {
            values[2] = MediaFileStore.getInstance(this.service.getApplicationContext()).getTotalSize(this.service.getApplicationContext(), MediaType.IMAGE);
            values[3] = MediaFileStore.getInstance(this.service.getApplicationContext()).getTotalSize(this.service.getApplicationContext(), MediaType.VIDEO);
            valueUnits[2] = units[unitCounter];
            valueUnits[3] = units[unitCounter];

            MediaFileStore.getInstance(this.service.getApplicationContext()).deleteAll(this.service.getApplicationContext(), MediaType.IMAGE);
            MediaFileStore.getInstance(this.service.getApplicationContext()).deleteAll(this.service.getApplicationContext(), MediaType.VIDEO);
            // This workout's stored files went too, so they are no longer counted as done.
            Service.imageQueue.refreshStatus(this.service.getApplicationContext());
            Service.videoQueue.refreshStatus(this.service.getApplicationContext());

            values[1] = MediaFileStore.getInstance(this.service.getApplicationContext()).getFreeSpace(this.service.getApplicationContext());
            valueUnits[1] = units[unitCounter];

            // The queue size is the one taken before the refresh, compared now with the space left
            // after the deletion.
            if (queueSize < values[1])
                enough = true;
            else
                enough = false;
        }

        // Only the queue size reaches the size text, and it is set on both the success and the
        // failure path.
        Service.serviceState.setSizeText(values[0] + valueUnits[0]);

        return enough;
    }

    protected Void runSetup(Void... args)
    {
        try
        {
            Thread.sleep(250);
        }
        catch (InterruptedException ex) { }

        // A run started by action c enters at step 2 and passes through 3, 4 and 5 in this one
        // call, while action d enters at 5 and runs only the storage check.
        if (Service.serviceState.getStep() == 2)
        {
            loadDownloadIds();

            Service.serviceState.setStep(3);
        }

        if (Service.serviceState.getStep() == 3)
        {
            final boolean networkMode;

            networkMode = PreferenceStore.getInstance(service.getApplicationContext()).
                    getBoolean(AppSettings.getInstance().networkModeSetting);

            // With network mode off, no queues are built and no files are fetched: the
            // notification switches to the all-done texts with its progress bar removed, and step
            // 8 is set directly.
            if (! networkMode)
            {
                Service.notificationHelper.update(
                        Service.notificationHelper.isOngoing(),
                        Service.notificationHelper.getContentIntent(),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_title),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_content_text),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_downloading_all_done_ticker),
                        Service.notificationHelper.getIcon());
                Service.notificationHelper.setProgress(false, 0, 0, false);

                Service.serviceState.setStep(8);

                return null;
            }

            Service.serviceState.setStep(4);
        }

        if (Service.serviceState.getStep() == 4)
        {
            rebuildQueues();

            Service.serviceState.setStep(5);
        }

        if (Service.serviceState.getStep() == 5)
        {
            // The size text inserted into the error message is the remaining size that
            // checkStorageSpace has just stored.
            if ( ! checkStorageSpace())
            {
                // Show error notification
                Service.notificationHelper.update(
                        Service.notificationHelper.isOngoing(),
                        Service.notificationHelper.getContentIntent(),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_providing_space_failed_content_title),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_providing_space_failed_content_text) +
                                Service.serviceState.getSizeText() +
                                this.service.getResources().getString(R.string.notification_text_download_service_started_providing_space_failed_content_text_2),
                        this.service.getResources().getString(R.string.notification_text_download_service_started_providing_space_failed_ticker),
                        Service.notificationHelper.getIcon());
                Service.notificationHelper.setProgress(false, 100, 0, false);

                Service.serviceState.setStep(6);
            }
            else
                Service.serviceState.setStep(7);
        }

        return null;
    }

    @Override
    public void onProgress(int progress)
    {

    }

    protected void onProgressValues(Integer... values)
    {

    }

    protected void onSetupFinished(Void param)
    {
        // Runs on the main thread after runSetup. Any step other than 7 ends the run here.
        if (Service.serviceState.getStep() == 7)
        {
            Service.serviceState.setStep(7);
            // The percent starts at 0 for the media phase, matching the "0%" in the notification
            // text.
            Service.serviceState.setPercent(0);

            Service.notificationHelper.update(Service.notificationHelper.isOngoing(),
                    Service.notificationHelper.getContentIntent(),
                    service.getResources().getString(R.string.notification_text_download_service_title),
                    service.getResources().getString(R.string.notification_text_download_service_started_downloading_exercises_content_text) +
                            "0" + "%",
                    null,
                    Service.notificationHelper.getIcon());
            Service.notificationHelper.setProgress(true, 100, 0, false);

            // Any earlier media task is asked to stop first, so Service.mediaTask refers only to
            // the new one.
            if (Service.mediaTask != null)
            {
                Service.mediaTask.cancel(true);
                Service.mediaTask = null;
            }

            Service.mediaTask = new MediaDownloadTask(service);
            Service.mediaTask.execute();
        }
    }
}
