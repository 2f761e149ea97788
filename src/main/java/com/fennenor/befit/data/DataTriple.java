package com.fennenor.befit.data;

/**
 * Simple data container that holds three values.
 */

public class DataTriple {
    public final SlotQuad first;
    public final SessionList second;
    public final WeekList third;

    /**
     * Holds the three references as given; none is copied or checked for null.
     */
    public DataTriple(SlotQuad first, SessionList second, WeekList third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
