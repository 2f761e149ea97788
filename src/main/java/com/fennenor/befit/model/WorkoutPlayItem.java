/*
 * Immutable row value in which exerciseId, side and number identify one entry and audio and tts
 * hold its content; startTime stays a String, so converting it to a time is left to the reader.
 */
package com.fennenor.befit.model;

/**
 * One row of the workout_video_voice_over table: a timed voice-over of one video side.
 */
public class WorkoutPlayItem {
    public final long exerciseId;
    public final int side;
    public final int number;
    public final String audio;
    public final String tts;
    public final String startTime;

    public WorkoutPlayItem(long exerciseId, int side, int number, String audio, String tts, String startTime) {
        this.exerciseId = exerciseId;
        this.side = side;
        this.number = number;
        this.audio = audio;
        this.tts = tts;
        this.startTime = startTime;
    }
}
