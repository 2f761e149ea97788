/*
 * Checks whether an exercise's screenshot and video files exist in the media file store at one
 * quality, and sums this up per category. isMediaComplete asks the database helper for the
 * exercise's screenshot names, then its video names, and tests each with the media file store,
 * stopping at the first missing file. countAvailablePerCategory and categoriesWithMedia both turn
 * the stored quality preference into a number, walk CategoryList in index order, and call
 * isMediaComplete for each exercise id of a category. The first counts complete exercises per
 * category; the second only notes whether one exists.
 */
package com.fennenor.befit.data;

import android.content.Context;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.model.Category;
import com.fennenor.befit.model.ElapsedTime;
import com.fennenor.befit.model.Genre;

import java.util.List;

public abstract class MediaAvailability {
    // true when every screenshot and every video of the exercise exists for the given quality
    public static boolean isMediaComplete(Context context, long exerciseId, int quality)
    {
        List<Category> screenshots;
        screenshots = ExerciseDatabaseHelper.getInstance(context).getWorkoutScreenshotFiles(exerciseId, quality);
        boolean complete = true;
        // With no screenshots this loop does nothing and complete stays true, so the video check
        // alone decides.
        for (Category screenshot : screenshots)
        {
            if (!MediaFileStore.getInstance(context).exists(context, screenshot.value, MediaType.IMAGE))
            {
                complete = false;
                break;
            }
        }
        screenshots.clear();
        // Returning here skips the video query once any screenshot is missing.
        if (!complete) return complete;
        List<Genre> videos;
        videos = ExerciseDatabaseHelper.getInstance(context).getWorkoutVideoFiles(exerciseId, quality);
        for (Genre video : videos)
        {
            // Video names are checked under the VIDEO media type, while the screenshots above are
            // checked under IMAGE.
            if (!MediaFileStore.getInstance(context).exists(context, video.value, MediaType.VIDEO))
            {
                complete = false;
                break;
            }
        }
        videos.clear();
        return complete;
    }
    public static int[] countAvailablePerCategory(Context context)
    {
        int quality;
        String qualitySetting;
        int count;
        // The stored quality setting maps "1" to "4" onto the same number. Any other value, such
        // as the default "0", gives quality 4, as in the player and the download.
        qualitySetting = PreferenceStore.getInstance(context).getString(AppSettings.getInstance().qualitySetting);
        if (qualitySetting.equals(AppSettings.getInstance().qualityOption1)) quality = 1;
        else
        {
            if (qualitySetting.equals(AppSettings.getInstance().qualityOption2)) quality = 2;
            else
            {
                if (qualitySetting.equals(AppSettings.getInstance().qualityOption3)) quality = 3;
                else
                {
                    if (qualitySetting.equals(AppSettings.getInstance().qualityOption4)) quality = 4;
                    else quality = 4;
                }
            }
        }
        // Slot i belongs to CategoryList.getCategory(i); with no categories the result is an empty
        // array.
        int[] counts = new int[CategoryList.getInstance(context).getCount()];
        for (int categoryIndex = 0; categoryIndex < counts.length; categoryIndex++)
        {
            List<ElapsedTime> exerciseIds;
            // Each returned entry holds the id of one exercise in the category.
            exerciseIds = ExerciseDatabaseHelper.getInstance(context).getExerciseIdsByCategory(CategoryList.getInstance(context).getCategory(categoryIndex).id);
            // Example: a category with exercises 3, 5 and 7 where only 5 lacks a video ends with
            // count 2.
            count = 0;
            for (ElapsedTime exerciseId : exerciseIds)
            {
                if (isMediaComplete(context, exerciseId.exerciseId, quality))
                {
                    count++;
                }
            }
            counts[categoryIndex] = count;
            exerciseIds.clear();
        }
        return counts;
    }
    public static boolean[] categoriesWithMedia(Context context)
    {
        int quality;
        String qualitySetting;
        // Same quality choice as in countAvailablePerCategory, with 4 for any value that matches
        // none of options 1 to 3.
        qualitySetting = PreferenceStore.getInstance(context).getString(AppSettings.getInstance().qualitySetting);
        if (qualitySetting.equals(AppSettings.getInstance().qualityOption1)) quality = 1;
        else
        {
            if (qualitySetting.equals(AppSettings.getInstance().qualityOption2)) quality = 2;
            else
            {
                if (qualitySetting.equals(AppSettings.getInstance().qualityOption3)) quality = 3;
                else
                {
                    if (qualitySetting.equals(AppSettings.getInstance().qualityOption4)) quality = 4;
                    else quality = 4;
                }
            }
        }
        // Slots start false, so a category with no exercises, or with none complete, stays false.
        boolean[] available = new boolean[CategoryList.getInstance(context).getCount()];
        for (int categoryIndex = 0; categoryIndex < available.length; categoryIndex++)
        {
            List<ElapsedTime> exerciseIds;
            exerciseIds = ExerciseDatabaseHelper.getInstance(context).getExerciseIdsByCategory(CategoryList.getInstance(context).getCategory(categoryIndex).id);
            boolean found = false;
            // Stops at the first complete exercise; with exercises 3, 5 and 7 where 3 is complete,
            // 5 and 7 are never checked.
            for (ElapsedTime exerciseId : exerciseIds)
            {
                if (isMediaComplete(context, exerciseId.exerciseId, quality))
                {
                    found = true;
                    break;
                }
            }
            available[categoryIndex] = found;
            exerciseIds.clear();
        }
        return available;
    }
}
