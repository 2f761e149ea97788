package com.fennenor.befit.download2;

/**
 * The planned workout: exercise ids and the planner's spans, kept until Start hands them on.
 */
class WorkoutIds
{
    final long[] ids;
    final int firstBlockSpan;
    final int secondBlockMinutes;
    final int unusedMinutes;
    final int[] resultValues;

    WorkoutIds(final long[] ids, final int firstBlockSpan, final int secondBlockMinutes, final int unusedMinutes, final int[] resultValues)
    {
        this.ids = ids;
        this.firstBlockSpan = firstBlockSpan;
        this.secondBlockMinutes = secondBlockMinutes;
        this.unusedMinutes = unusedMinutes;
        this.resultValues = resultValues;
    }
}
