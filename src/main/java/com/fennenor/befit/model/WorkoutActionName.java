/*
 * Immutable row value: a long exerciseId, an int number and two Strings, audio and tts, set once
 * by the constructor; neither String is checked for null or emptiness.
 */
package com.fennenor.befit.model;

/**
 * One row of the workout_screenshot_voice_over table: the spoken text of one preview screenshot.
 */
public class WorkoutActionName {
    public final long exerciseId;
    public final int number;
    public final String audio;
    public final String tts;

    public WorkoutActionName(long exerciseId, int number, String audio, String tts) {
        this.exerciseId = exerciseId;
        this.number = number;
        this.audio = audio;
        this.tts = tts;
    }
}
