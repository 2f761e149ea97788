package com.fennenor.befit.data;

// Audio and tts of one voice-over.
public class NameDescription {

    // The audio and tts text.
    public final String audio;
    /**
     * Both strings are stored as given; neither is checked for null.
     */
    public final String tts;

    // Class constructor object.
    public NameDescription(String audio, String tts) {

        // Listed audio and tts
        this.audio = audio;
        this.tts = tts;
    }
}
