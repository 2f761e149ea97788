package com.fennenor.befit.data;

// Holds a single selected exercise id as a long value.
public class IdItem {
    public final long id;

    /**
     * Wraps one id; the value cannot change once built.
     */
    public IdItem(long id) {
        this.id = id;
    }
}
