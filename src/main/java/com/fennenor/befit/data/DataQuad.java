/*
 * Bundles four StringPair values, one for each landscape or portrait, full or small variant, each
 * set once by the constructor.
 */
package com.fennenor.befit.data;

/**
 * Simple data container that holds four string pairs.
 */

public class DataQuad {

    /**
     * Each field may be null, since the constructor stores its arguments without checks.
     */
    public final StringPair landscape;
    public final StringPair landscapeSmall;
    public final StringPair portrait;
    public final StringPair portraitSmall;

    public DataQuad(StringPair landscape, StringPair landscapeSmall, StringPair portrait, StringPair portraitSmall) {
        this.landscape = landscape;
        this.landscapeSmall = landscapeSmall;
        this.portrait = portrait;
        this.portraitSmall = portraitSmall;
    }
}
