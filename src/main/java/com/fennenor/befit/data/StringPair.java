/*
 * Pairs a url string with a size string, both final and set once.
 */
package com.fennenor.befit.data;

public class StringPair {

    public final String url;
    public final String size;

    public StringPair(String url, String size) {
        this.url = url;
        this.size = size;
    }
}
