package com.fennenor.befit.data;

/**
 * Simple data container that holds a pair of list wrappers.
 */

public class DataPair {
    public final DayList first;
    public final BlockList second;

    /**
     * Holds both references as given; nothing is copied or checked for null.
     */
    public DataPair(DayList first, BlockList second) {
        this.first = first;
        this.second = second;
    }
}
