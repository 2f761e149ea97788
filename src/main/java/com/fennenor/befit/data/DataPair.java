package com.fennenor.befit.data;

/**
 * Simple data container that holds a pair of list wrappers.
 */

public class DataPair {
    public final DayList actionNames;
    public final BlockList screenshots;

    /**
     * Holds both references as given; nothing is copied or checked for null.
     */
    public DataPair(DayList actionNames, BlockList screenshots) {
        this.actionNames = actionNames;
        this.screenshots = screenshots;
    }
}
