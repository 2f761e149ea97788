/*
 * Holds an id array, three int values and an int array as final fields set once by the
 * constructor; the arrays are stored as given, so later changes made by the caller show through
 * here.
 */
package com.fennenor.befit.download2;

/**
 * The planned workout: exercise ids and the planner's spans, kept until Start hands them on.
 */
class WorkoutIds
{
    final long[] ids;
    final int firstBlockSpan;
    final int secondBlockMinutes;
    final int filledSeconds;
    final int[] resultValues;

    WorkoutIds(final long[] ids, final int firstBlockSpan, final int secondBlockMinutes, final int filledSeconds, final int[] resultValues)
    {
        this.ids = ids;
        this.firstBlockSpan = firstBlockSpan;
        this.secondBlockMinutes = secondBlockMinutes;
        this.filledSeconds = filledSeconds;
        this.resultValues = resultValues;
    }
}
