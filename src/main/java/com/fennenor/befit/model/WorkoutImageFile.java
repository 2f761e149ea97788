/*
 * Immutable row value keyed by exerciseId, number and quality, with url, file and size kept as
 * Strings; quality is a long but number is an int, and all six are set once.
 */
package com.fennenor.befit.model;

/**
 * One row of the workout_screenshot table: one preview screenshot at one quality.
 */
public class WorkoutImageFile {
    public final long exerciseId;
    public final int number;
    public final long quality;
    public final String url;
    public final String file;
    public final String size;

    public WorkoutImageFile(long exerciseId, int number, long quality, String url, String file, String size) {
        this.exerciseId = exerciseId;
        this.number = number;
        this.quality = quality;
        this.url = url;
        this.file = file;
        this.size = size;
    }
}
