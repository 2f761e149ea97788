package com.fennenor.befit.data;

import java.util.List;

// Simple list wrapper.
public class SessionList {

    /**
     * Wraps the given list directly, so changes to it show through items.
     */
    public final List<StepInfo> items;

    // Assign items
    public SessionList(List<StepInfo> items) {
        this.items = items;
    }
}
