package com.fennenor.befit.data;

/**
 * The planner's progress callback under the name the download task implements.
 */
public interface WorkoutPlannerListener extends ProgressListener {
}
