package com.fennenor.befit.data;

import java.util.List;

// Simple object holder class.
public class PhaseList {
    public final List items;

    /**
     * Wraps the given list directly, so changes to it show through items.
     */
    public PhaseList(List items) {
        this.items = items;
    }
}
