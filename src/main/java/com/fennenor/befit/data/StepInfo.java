/*
 * Immutable holder of three strings; startTime stays text, so code that times a step must parse it
 * first.
 */
package com.fennenor.befit.data;

/**
 * One timed voice-over of an exercise side: audio, spoken text and start time (percent of the
 * exercise time), as read from the XML.
 */
public class StepInfo {
    public final String audio;
    public final String tts;
    public final String startTime;

    public StepInfo(String audio, String tts, String startTime) {
        this.audio = audio;
        this.tts = tts;
        this.startTime = startTime;
    }
}
