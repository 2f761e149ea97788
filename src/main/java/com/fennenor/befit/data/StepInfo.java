package com.fennenor.befit.data;

/**
 * One timed voice-over of an exercise side: audio, spoken text and start time (percent of the
 * exercise time), as read from the XML.
 */
public class StepInfo {
    public final String title;
    public final String description;
    public final String duration;

    public StepInfo(String audio, String tts, String startTime) {
        this.title = audio;
        this.description = tts;
        this.duration = startTime;
    }
}
