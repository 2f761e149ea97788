/*
 * Fetches the picture for one exercise row. It looks up the exercise's screenshot record in the
 * database, and if the named image file is already in the media store it decodes that file into
 * the item's drawable; otherwise it queues a download keyed by the exercise id.
 * ExerciseItem.getView runs it, and when downloads finish the adapter redraws the list, so getView
 * runs it again and picks up the stored file.
 */
package com.fennenor.befit.activities;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.fennenor.befit.MediaFileStore;
import com.fennenor.befit.MediaType;
import com.fennenor.befit.data.ExerciseDatabaseHelper;
import com.fennenor.befit.model.UiScreenshotSummary;

import java.io.File;

class ExerciseImageLoadRunnable implements Runnable {
    final ExerciseItem item;
    ExerciseImageLoadRunnable(final ExerciseItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        // load the image from storage if present, otherwise queue it for download
        UiScreenshotSummary screenshot = ExerciseDatabaseHelper.getInstance(item.adapter.activity.getApplicationContext()).getUiScreenshotSummary(item.exerciseId);
        // A row whose record, URL or file name is missing keeps a null image, so this lookup
        // repeats on every redraw.
        if ((screenshot != null) && (screenshot.url != null) && (screenshot.name != null)) {
            if (MediaFileStore.getInstance(item.adapter.activity.getApplicationContext()).exists(item.adapter.activity.getApplicationContext(), screenshot.name, MediaType.IMAGE)) {
                File file = MediaFileStore.getInstance(item.adapter.activity.getApplicationContext()).getFile(item.adapter.activity.getApplicationContext(), screenshot.name, MediaType.IMAGE);
                item.image = Drawable.createFromPath(file.getPath());
            } else {
                // No download is queued after downloading stops. The exercise id keys the request.
                if (item.adapter.activity.downloadManager != null) {
                    item.adapter.activity.downloadManager.add(String.valueOf(item.exerciseId), new String[] {screenshot.url}, new String[] {screenshot.name}, new MediaType[] {MediaType.IMAGE});
                }
                Log.d(this.getClass().getSimpleName(), "bitmap downloading.");
            }
        }
    }
}
