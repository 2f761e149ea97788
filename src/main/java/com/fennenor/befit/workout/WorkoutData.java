/*
 * Serves per-exercise media and text for a workout given as an array of exercise ids. The video
 * quality preference is read once in the constructor. loadDataNow reloads the previous, current
 * and next WorkoutContent slots, optionally moving the index by one first. The getters read
 * titles, speech, screenshots and video paths from the current slot only. Position checks compare
 * the index with the ends of the array, and unload clears all three slots without moving the
 * index.
 */
package com.fennenor.befit.workout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

/**
 * Keeps the previous, current and next exercise loaded around exerciseIndex, which indexes
 * exerciseIds. The array must not be empty, because loading the current entry always reads
 * exerciseIds[exerciseIndex].
 */
public class WorkoutData {
    final private WorkoutContent previousExercise;
    final private WorkoutContent currentExercise;
    final private WorkoutContent nextExercise;
    private boolean previousLoaded = false;
    private boolean currentLoaded = false;
    private boolean nextLoaded = false;
    /**
     * Nothing is loaded until the first loadDataNow call.
     */
    private int exerciseIndex = 0;
    final private long[] exerciseIds;
    /**
     * The setting values "4", "3" and "2" map to the same number, and any other value falls back
     * to 4.
     */
    final private int quality;
    /**
     * While this is true, loadDataNow ignores calls, so one load cannot start inside another.
     */
    private boolean loadingInProgress = false;
    private WorkoutCallbacks callbacks;

    public WorkoutData(Context context, WorkoutCallbacks callbacks,long[] exerciseIds) {
        Log.d("Debug_WorkoutData", "WorkoutData");
        this.exerciseIds = exerciseIds;
        String qualitySetting = PreferenceStore.getInstance(context).getString(AppSettings.getInstance().qualitySetting);
        if (qualitySetting.equals("4"))
            quality = 4;
        else if (qualitySetting.equals("3"))
            quality = 3;
        else if (qualitySetting.equals("2"))
            quality = 2;
        else
            quality = 4;
        try {
            this.callbacks = callbacks;
        } catch (ClassCastException e) {
            throw new ClassCastException("Parent must implement Callbacks of a child.");
        }

        previousExercise = new WorkoutContent();
        currentExercise = new WorkoutContent();
        nextExercise = new WorkoutContent();
    }

    /**
     * justCurrent reloads around the current index. Otherwise the index first moves by one,
     * forward when next is true. Callers must keep the index inside exerciseIds, or
     * loadCurrent throws ArrayIndexOutOfBoundsException.
     */
    private void loadAll(Context context, boolean justCurrent, boolean next) {
        Log.d("Debug_WorkoutData", "load");
        loadingInProgress = true;

        if (justCurrent) {
            loadPrevious(context);
            loadCurrent(context);
            loadNext(context);
        } else {
            if (next) {
                // Example with 5 ids at index 2, moving forward: the index becomes 3, and the
                // slots load ids[2], ids[3] and ids[4].
                exerciseIndex++;
                loadPrevious(context);
                loadCurrent(context);
                loadNext(context);
            }
            else {
                exerciseIndex--;
                loadPrevious(context);
                loadCurrent(context);
                loadNext(context);
            }
        }

        loadingInProgress = false;
    }

    private void loadPrevious(Context context) {
       Log.d("Debug_WorkoutData", "loadPrevious");

       previousLoaded = false;
       previousExercise.clear();
       // At index 0 the previous slot is left cleared and previousLoaded stays false.
       if (exerciseIndex - 1 >= 0) {
           previousExercise.load(context, quality, exerciseIds[exerciseIndex - 1]);
           previousLoaded = true;
       }
    }

    private void loadCurrent(Context context) {
        Log.d("Debug_WorkoutData", "loadCurrent");

        currentLoaded = false;
        currentExercise.clear();
        // No bounds check here, so exerciseIndex must already be valid.
        currentExercise.load(context, quality, exerciseIds[exerciseIndex]);
        currentLoaded = true;
    }

    private void loadNext(Context context) {
        Log.d("Debug_WorkoutData", "loadNext");

        nextLoaded = false;
        nextExercise.clear();
        // At the last index the next slot is left cleared, so isNextReady returns false.
        if (exerciseIndex + 1 < exerciseIds.length) {
            nextExercise.load(context, quality, exerciseIds[exerciseIndex + 1]);
            nextLoaded = true;
        }
    }

    public void loadDataNow(Context context, boolean justCurrent, boolean next) {
        Log.d("Debug_WorkoutData", "loadDataNow");

        if (!loadingInProgress)
            this.loadAll(context, justCurrent, next);
    }

    public boolean isNextReady() {
        Log.d("Debug_WorkoutData", "isNextReady");

        // True only after loadNext has filled the slot, and never at the last index.
        return (nextLoaded && exerciseIndex < exerciseIds.length - 1);
    }

    public Drawable[] getPreviewScreenshots(Context context) {
        Log.d("Debug_WorkoutData", "getPreviewScreenshots");

        return  currentExercise.loadScreenshots(context);
    }

    public SpeechEntry[] getVideoPlaySpeech(int index) {
        Log.d("Debug_WorkoutData", "getVideoPlaySpeech");

        return currentExercise.getVideoSpeeches(index);
    }

    public Drawable getFirstPreviewScreenshot(Context context) {
        Log.d("Debug_WorkoutData", "getFirstPreviewScreenshot");

        return currentExercise.loadScreenshot(context, 0);
    }

    public String getVideoFileName(int index) {
        Log.d("Debug_WorkoutData", "getVideoFileName");

        MediaItem mi = currentExercise.videoAt(index);
        // Returns null when the current slot has no video at that index.
        if (mi != null)
           return mi.path;
        else
           return null;
    }

    public boolean isFirstExercise() {
        Log.d("Debug_WorkoutData", "isFirstExercise");

        return (exerciseIndex == 0);
    }

    public boolean isSecondExercise() {
        Log.d("Debug_WorkoutData", "isSecondExercise");

        return (exerciseIndex == 1);
    }

    public boolean isLastExercise() {
        Log.d("Debug_WorkoutData", "isLastExercise");

        return (exerciseIndex == exerciseIds.length - 1);
    }

    public String getTitle() {
        Log.d("Debug_WorkoutData", "getTitle");

        String text = currentExercise.getTitle();
        // A null title becomes "", so getFullTitle never contains "null".
        if (text == null)
           text = "";
        return text;
    }

    public String getFullTitle() {
        Log.d("Debug_WorkoutData", "getFullTitle");

        // Example: index 2 of 5 ids with the title "Squat" gives "3/5 Squat".
        String text = String.valueOf(exerciseIndex + 1) + "/";
        text +=  String.valueOf(exerciseIds.length) + " ";
        text += getTitle();
        return text;
    }

    public String[] getPreviewSpeech() {
        Log.d("Debug_WorkoutData", "getPreviewSpeech");

        return currentExercise.getSpeechTexts();
    }

    public boolean isLastIndex() {
        // Same check as isLastExercise, without the log call.
        return(exerciseIndex == exerciseIds.length - 1);
    }

    public boolean isFirstIndex() {
        return(exerciseIndex == 0);
    }

    public int getVideosSize() {
        Log.d("Debug_WorkoutData", "getVideosSize");
        return currentExercise.getVideoCount();
    }

    public int getIndex() {
        return exerciseIndex;
    }

    /**
     * exerciseIndex is kept, so a later loadDataNow with justCurrent true reloads the same
     * position.
     */
    public void unload() {
        Log.d("Debug_WorkoutData", "unload");

        previousLoaded = false;
        previousExercise.clear();
        currentLoaded = false;
        currentExercise.clear();
        nextLoaded = false;
        nextExercise.clear();
    }
}
