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
    public DataTriple(SlotQuad first, SessionList second, WeekList third) {
        this.videos = first;
        this.steps = second;
        this.titles = third;
    }
}
