/*
 * Groups a SlotQuad, a SessionList and a WeekList so they travel together, each set once by the
 * constructor.
 */
package com.fennenor.befit.data;

/**
 * Simple data container that holds three values.
 */

public class DataTriple {
    public final SlotQuad videos;
    public final SessionList voiceOvers;
    public final WeekList timeBreakpoints;

    public DataTriple(SlotQuad videos, SessionList voiceOvers, WeekList timeBreakpoints) {
        this.videos = videos;
        this.voiceOvers = voiceOvers;
        this.timeBreakpoints = timeBreakpoints;
    }
}
