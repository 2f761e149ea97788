package com.fennenor.befit.data;

/**
 * Simple data container that holds four values.
 *
 * <p>This class does not contain any business logic and only acts as a
 * transport container.</p>
 */

public class SlotQuad {
    public final VideoFile landscape;
    public final VideoFile landscapeSmall;
    public final VideoFile portrait;
    public final VideoFile portraitSmall;

    /**
     * Parameters map in order: exercises to landscape, phases to landscapeSmall, custom to portrait,
     * source to portraitSmall.
     */
    public SlotQuad(VideoFile exercises, VideoFile phases, VideoFile custom, VideoFile source) {
        this.landscape = exercises;
        this.landscapeSmall = phases;
        this.portrait = custom;
        this.portraitSmall = source;
    }
}
