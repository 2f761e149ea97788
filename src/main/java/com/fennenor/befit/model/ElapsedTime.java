package com.fennenor.befit.model;

/**
 * Holds a duration in milliseconds; the value is not checked.
 */
public class ElapsedTime {
    public final long millis;

    public ElapsedTime(long millis) {
        this.millis = millis;
    }
}
