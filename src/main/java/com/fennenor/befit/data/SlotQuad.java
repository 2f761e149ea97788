package com.fennenor.befit.data;

/**
 * Simple data container that holds four values.
 *
 * <p>This class does not contain any business logic and only acts as a
 * transport container.</p>
 */

public class SlotQuad {
    public final VideoFile first;
    public final VideoFile second;
    public final VideoFile third;
    public final VideoFile fourth;

    /**
     * Parameters map in order: exercises to first, phases to second, custom to third, source to
     * fourth.
     */
    public SlotQuad(VideoFile exercises, VideoFile phases, VideoFile custom, VideoFile source) {
        this.first = exercises;
        this.second = phases;
        this.third = custom;
        this.fourth = source;
    }
}
