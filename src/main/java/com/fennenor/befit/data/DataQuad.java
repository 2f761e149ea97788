package com.fennenor.befit.data;

/**
 * Simple data container that holds four string pairs.
 */

public class DataQuad {

    public final StringPair landscape;
    public final StringPair landscapeSmall;
    public final StringPair portrait;
    public final StringPair portraitSmall;

    /**
     * Holds the four string pairs as given; no copy or null check is made.
     */
    public DataQuad(StringPair first, StringPair second, StringPair third, StringPair fourth) {
        this.landscape = first;
        this.landscapeSmall = second;
        this.portrait = third;
        this.portraitSmall = fourth;
    }
}
