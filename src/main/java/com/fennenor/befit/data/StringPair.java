package com.fennenor.befit.data;

public class StringPair {

    public final String url;
    public final String hash;

    /**
     * url holds the title argument and hash the description.
     */
    public StringPair(String title, String description) {
        this.url = title;
        this.hash = description;
    }
}
