package com.fennenor.befit.data;

public class StringPair {

    public final String first;
    public final String second;

    /**
     * first holds the title argument and second the description.
     */
    public StringPair(String title, String description) {
        this.first = title;
        this.second = description;
    }
}
