/*
 * Immutable row value for one exerciseId, side and quality, carrying two time breakpoints plus
 * url, file and size. Every String, the breakpoints included, is stored as given, so turning them
 * into times or byte counts is left to the code that reads them.
 */
package com.fennenor.befit.model;

/**
 * One row of the workout_video table: one side of an exercise at one quality.
 */
public class WorkoutVideoEntity {
    public final long exerciseId;
    public final int side;
    public final long quality;
    public final String timeBreakpoint1;
    public final String timeBreakpoint2;
    public final String url;
    public final String file;
    public final String size;

    public WorkoutVideoEntity(long exerciseId, int side, long quality, String timeBreakpoint1, String timeBreakpoint2, String url, String file, String size) {
        this.exerciseId = exerciseId;
        this.side = side;
        this.quality = quality;
        this.timeBreakpoint1 = timeBreakpoint1;
        this.timeBreakpoint2 = timeBreakpoint2;
        this.url = url;
        this.file = file;
        this.size = size;
    }
}
