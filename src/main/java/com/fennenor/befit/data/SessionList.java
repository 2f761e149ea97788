package com.fennenor.befit.data;

import java.util.List;

// Simple list wrapper.
public class SessionList {

    /**
     * Wraps the given list directly, so changes to it show through items.
     */
    public final List items;

    // Assign items
    public SessionList(List items) {
        this.items = items;
    }
}
