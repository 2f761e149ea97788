/*
 * Three final Strings, text, subtitle and path, assigned unchanged by the constructor in parameter
 * order.
 */
package com.fennenor.befit.model;

/**
 * One side of an exercise video: the two time breakpoints and the local file name.
 */
public class ExerciseRecord {
    public final String text;
    public final String subtitle;
    public final String path;

    public ExerciseRecord(String text, String subtitle, String path) {
        this.text = text;
        this.subtitle = subtitle;
        this.path = path;
    }
}
