package com.fennenor.befit.data;

/**
 * Simple data container that holds four string pairs.
 */

public class DataQuad {

    public final StringPair first;
    public final StringPair second;
    public final StringPair third;
    public final StringPair fourth;

    /**
     * Holds the four string pairs as given; no copy or null check is made.
     */
    public DataQuad(StringPair first, StringPair second, StringPair third, StringPair fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
