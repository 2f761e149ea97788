package com.fennenor.befit.fragments;

/**
 * View types of the durations grid
 */
public enum DurationEntryType {
    /**
     * Its ordinal, 0, is the only view type in the durations grid.
     */
    ITEM
}
