package com.fennenor.befit.data;

/**
 * Simple data container that holds three values.
 */

public class DataTriple {
    public final SlotQuad videos;
    public final SessionList steps;
    public final WeekList titles;

    /**
     * Holds the three references as given; none is copied or checked for null.
     */
    public DataTriple(SlotQuad videos, SessionList steps, WeekList titles) {
        this.videos = videos;
        this.steps = steps;
        this.titles = titles;
    }
}
