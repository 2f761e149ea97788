package com.fennenor.befit.data;

import java.util.List;

public class DayList {

    public final List items;

    /**
     * Wraps the given list directly, so changes to it show through items.
     */
    public DayList(List items) {
        this.items = items;
    }
}
