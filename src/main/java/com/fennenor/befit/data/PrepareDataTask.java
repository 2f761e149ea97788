package com.fennenor.befit.data;

import android.os.AsyncTask;

import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.model.ExerciseEntity;
import com.fennenor.befit.model.WorkoutActionName;
import com.fennenor.befit.model.WorkoutImageFile;
import com.fennenor.befit.model.WorkoutPlayItem;
import com.fennenor.befit.model.WorkoutScreenshotFile;
import com.fennenor.befit.model.WorkoutVideoEntity;

import java.util.ArrayList;

/**
 * Sync stage that turns service.loadedData into entity lists stored on the service;
 * SqlTransactionTask saves them and then discards them. runPreparation runs on a worker thread and
 * finishPreparation on the main thread.
 */
class PrepareDataTask extends AsyncTask<Void, Void, Void>
{
    final SyncService service;

    PrepareDataTask(SyncService s)
    {
        super();
        service = s;
    }

    // ###---------------------------------###--------------------------###
    // ###------------------------- --- state ---------------------###
    // ###---------------------------------###--------------------------###
    // completion flag for our logic
    private boolean succeeded = false;

    // builds the video file name from its id, position and size code
    private String videoFileName(String[] parts)
    {
        // parts holds id, position and size code, e.g. {"12", "0", "81"} gives
        // "VVB12NOM0NOM81.webm". The result is stored as the entity's file name, so changing the
        // pattern changes which files are looked up.
        return "VVB" + parts[0] + "NOM" + parts[1] + "NOM" + parts[2] + ".webm";
    }

    // builds the screenshot file name from the exercise id, position and size code
    private String screenshotFileName(String[] parts)
    {
        // Same shape as videoFileName but with other markers and extension, e.g. {"5", "2", "63"}
        // gives "SSB5MON2MON63.png".
        return "SSB" + parts[0] + "MON" + parts[1] + "MON" + parts[2] + ".png";
    }

    /**
     * An exercise with no video sets, screenshots or action names adds only its exercise entity
     * and its ui screenshot.
     */
    protected Void runPreparation(Void... voids)
    {
        FunctionTracer.getInstance().logCallMessage(FunctionTracer.getInstance().syncService, "PrepareDataTask");

        service.preparationLog = "";
        service.startTimeNanos = System.nanoTime();
        // Every run creates fresh lists that replace whatever a previous run left. exerciseItems
        // gets exercises, videoItems video variants, voiceOverItems voice-overs, uiScreenshotItems ui
        // screenshots, screenshotItems gallery screenshots and actionNameItems action names.
        service.exerciseItems = new ArrayList<ExerciseEntity>();
        service.videoItems = new ArrayList<WorkoutVideoEntity>();
        service.voiceOverItems = new ArrayList<WorkoutPlayItem>();
        service.uiScreenshotItems = new ArrayList<WorkoutScreenshotFile>();
        service.screenshotItems = new ArrayList<WorkoutImageFile>();
        service.actionNameItems = new ArrayList<WorkoutActionName>();
        // id, vid and weight must be decimal numbers. Otherwise Long.parseLong throws
        // NumberFormatException and the task ends before succeeded is set, with state 5.
        for (Exercise w : service.loadedData.exercises)
        {
            //apply name and description
            ExerciseEntity newWorkout =
                    new ExerciseEntity(Long.parseLong(w.id),
                            Long.parseLong(w.vid),
                            w.title, w.shortTitle, w.created,
                            w.modified, w.category, w.type,
                            w.position, Long.parseLong(w.weight), w.description,
                            "never", "0");
            //store the exercise entity
            service.exerciseItems.add(newWorkout);
            // pos numbers the video sets of one exercise from 0. The four variants and the steps
            // of a set share the same pos.
            int pos = 0;
            for (DataTriple videoSet : w.videoSets.items)
            {
                // Variant codes 1 to 4 go with size codes 81, 63, 27 and 80 in that order, the
                // same pairing the gallery screenshots use. Video names are built from the video's
                // own id, not from the exercise id.
                String videoLandscapeImplicitFileName = videoFileName(new String[]{videoSet.videos.landscape.id, String.valueOf(pos), String.valueOf(81)});
                // Every video set needs at least two time breakpoints, or get(1) throws
                // IndexOutOfBoundsException and the task ends as above.
                WorkoutVideoEntity videoLandscapeEntity =
                        new WorkoutVideoEntity(Long.parseLong(w.id),
                                pos,
                                1,
                                videoSet.timeBreakpoints.items.get(0),
                                videoSet.timeBreakpoints.items.get(1),
                                videoSet.videos.landscape.url,
                                videoLandscapeImplicitFileName,
                                videoSet.videos.landscape.size);
                service.videoItems.add(videoLandscapeEntity);

                String videoLandscapeSmallImplicitFileName = videoFileName(new String[]{videoSet.videos.landscapeSmall.id, String.valueOf(pos), String.valueOf(63)});
                WorkoutVideoEntity videoLandscapeSmallEntity =
                        new WorkoutVideoEntity(Long.parseLong(w.id),
                                pos,
                                2,
                                videoSet.timeBreakpoints.items.get(0),
                                videoSet.timeBreakpoints.items.get(1),
                                videoSet.videos.landscapeSmall.url,
                                videoLandscapeSmallImplicitFileName,
                                videoSet.videos.landscapeSmall.size);
                service.videoItems.add(videoLandscapeSmallEntity);

                String videoPortraitImplicitFileName = videoFileName(new String[]{videoSet.videos.portrait.id, String.valueOf(pos), String.valueOf(27)});
                WorkoutVideoEntity videoPortraitEntity =
                        new WorkoutVideoEntity(Long.parseLong(w.id),
                                pos,
                                3,
                                videoSet.timeBreakpoints.items.get(0),
                                videoSet.timeBreakpoints.items.get(1),
                                videoSet.videos.portrait.url,
                                videoPortraitImplicitFileName,
                                videoSet.videos.portrait.size);
                service.videoItems.add(videoPortraitEntity);

                String videoPortraitSmallImplicitFileName = videoFileName(new String[]{videoSet.videos.portraitSmall.id, String.valueOf(pos), String.valueOf(80)});
                WorkoutVideoEntity videoPortraitSmallEntity =
                        new WorkoutVideoEntity(Long.parseLong(w.id),
                                pos,
                                4,
                                videoSet.timeBreakpoints.items.get(0),
                                videoSet.timeBreakpoints.items.get(1),
                                videoSet.videos.portraitSmall.url,
                                videoPortraitSmallImplicitFileName,
                                videoSet.videos.portraitSmall.size);
                service.videoItems.add(videoPortraitSmallEntity);

                //prepare the steps
                int posStep = 0;
                // posStep restarts at 0 for each video set, so a step is keyed by exercise, pos
                // and posStep.
                for (StepInfo step : videoSet.voiceOvers.items)
                {
                    WorkoutPlayItem actionItem =
                            new WorkoutPlayItem(Long.parseLong(w.id),
                                    pos,
                                    posStep++,
                                    step.audio,
                                    step.tts,
                                    step.startTime);
                    service.voiceOverItems.add(actionItem);
                }
                pos++;
            }
            //prepare the ui screenshot
            WorkoutScreenshotFile uiScreenshot =
                    new WorkoutScreenshotFile(Long.parseLong(w.id),
                            0L,
                            w.uiScreenshot.url,
                            "SSUI" + w.id + ".png",
                            w.uiScreenshot.size);
            // Each exercise gets one ui screenshot, always at position 0 and named from the raw
            // id, e.g. id "5" gives "SSUI5.png".
            service.uiScreenshotItems.add(uiScreenshot);

            //prepare the screenshots
            int posImage = 0;
            // posImage counts gallery entries from 0, independently of pos. Each entry yields four
            // files named from the exercise id.
            for (DataQuad scr : w.gallery.screenshots.items)
            {
                String image81ImplicitFileName = screenshotFileName(new String[]{w.id, String.valueOf(posImage), String.valueOf(81)});
                WorkoutImageFile screenshot81 =
                        new WorkoutImageFile(Long.parseLong(w.id),
                                posImage,
                                1,
                                scr.landscape.url,
                                image81ImplicitFileName,
                                scr.landscape.size);
                service.screenshotItems.add(screenshot81);

                String image63ImplicitFileName = screenshotFileName(new String[]{w.id, String.valueOf(posImage), String.valueOf(63)});
                WorkoutImageFile screenshot63 =
                        new WorkoutImageFile(Long.parseLong(w.id),
                                posImage,
                                2,
                                scr.landscapeSmall.url,
                                image63ImplicitFileName,
                                scr.landscapeSmall.size);
                service.screenshotItems.add(screenshot63);

                String image27ImplicitFileName = screenshotFileName(new String[]{w.id, String.valueOf(posImage), String.valueOf(27)});
                WorkoutImageFile screenshot27 =
                        new WorkoutImageFile(Long.parseLong(w.id),
                                posImage,
                                3,
                                scr.portrait.url,
                                image27ImplicitFileName,
                                scr.portrait.size);
                service.screenshotItems.add(screenshot27);

                String image80ImplicitFileName = screenshotFileName(new String[]{w.id, String.valueOf(posImage), String.valueOf(80)});
                WorkoutImageFile screenshot80 =
                        new WorkoutImageFile(Long.parseLong(w.id),
                                posImage,
                                4,
                                scr.portraitSmall.url,
                                image80ImplicitFileName,
                                scr.portraitSmall.size);
                service.screenshotItems.add(screenshot80);
                posImage++;
            }
            int posActionName = 0;
            // Action names are numbered from 0 in list order.
            for (NameDescription actionName : w.gallery.actionNames.items)
            {
                //prepare the action names
                WorkoutActionName actionNameEntity =
                        new WorkoutActionName(Long.parseLong(w.id),
                                posActionName,
                                actionName.audio,
                                actionName.tts);
                service.actionNameItems.add(actionNameEntity);
                posActionName++;
            }
        }

        // all done here, if we made it this far, set our status flag
        succeeded = true;
        // and bail out
        return null;
    }

    /**
     * On success the state becomes 6, the duration is added to elapsedNanos and logged in whole
     * milliseconds, and the transaction stage starts unless a stop was requested. On failure the
     * state becomes 5.
     */
    protected void finishPreparation(Void void1)
    {
        // did our logic complete?
        if (succeeded)
        {
            // yes - we succeeded
            // update the preparation status
            SyncService.syncState = 6;
            // mark the elapsed time for the preparation
            service.startTimeNanos = System.nanoTime() - service.startTimeNanos;

            // keep track of the total elapsed time for the sync duration
            service.elapsedNanos += service.startTimeNanos;

            // log the nanosecond conversion to milliseconds for this next log
            service.preparationLog = "Preparation:" + (service.startTimeNanos / 1000000) + "ms";

            // cancels the current transaction task, if it is currently running
            if (service.transactionTask != null)
            {
                // Cancels a transaction task left from an earlier run, so only one task saves
                // these lists.
                service.transactionTask.cancel(true);
                service.transactionTask = null;
            }

            // were we told to stop earlier?
            if (!service.finishRequested)
            {
                // no - so continue our processing by instantiating and running the transaction task
                service.transactionTask = new SqlTransactionTask(service);
                service.transactionTask.execute();
            }
            else
                // yes - so stop the broadcast timer
            {
                service.stopBroadcastTimer();
                // now, shut ourself down
                service.stopSelf();
            }
        }
        else // the preparation did not complete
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
            // set the preparation error status
            SyncService.syncState = 5;
        }

        // cancels the current prepare data task, if it is currently running
        if (service.prepareTask != null)
        {
            // Clears the service's prepareTask slot. Cancelling a task that has already finished has
            // no effect.
            service.prepareTask.cancel(true);
            service.prepareTask = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        try
        {
            return runPreparation(voids);
        }
        catch (NumberFormatException | IndexOutOfBoundsException e)
        {
            // succeeded stays false, so finishPreparation takes the failure branch
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Void void1)
    {
        finishPreparation(void1);
    }
}
