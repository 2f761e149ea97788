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

    public SlotQuad(VideoFile landscape, VideoFile landscapeSmall, VideoFile portrait, VideoFile portraitSmall) {
        this.landscape = landscape;
        this.landscapeSmall = landscapeSmall;
        this.portrait = portrait;
        this.portraitSmall = portraitSmall;
    }
}
