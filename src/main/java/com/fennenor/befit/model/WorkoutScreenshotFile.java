/*
 * Immutable row value: exerciseId and quality as longs, then url, file and size as Strings, all
 * assigned once by the constructor in parameter order.
 */
package com.fennenor.befit.model;

/**
 * One row of the ui_screenshot table: the list thumbnail of an exercise.
 */
public class WorkoutScreenshotFile {
    public final long exerciseId;
    public final long quality;
    public final String url;
    public final String file;
    public final String size;

    public WorkoutScreenshotFile(long exerciseId, long quality, String url, String file, String size) {
        this.exerciseId = exerciseId;
        this.quality = quality;
        this.url = url;
        this.file = file;
        this.size = size;
    }
}
