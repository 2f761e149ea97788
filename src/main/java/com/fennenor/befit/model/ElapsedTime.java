package com.fennenor.befit.model;

/**
 * Holds one exercise id; the value is not checked.
 */
public class ElapsedTime {
    public final long exerciseId;

    public ElapsedTime(long exerciseId) {
        this.exerciseId = exerciseId;
    }
}
