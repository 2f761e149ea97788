/*
 * Holds url, path and size as final Strings set once by the constructor; size is kept as unparsed
 * text.
 */
package com.fennenor.befit.model;

/**
 * The ui screenshot of an exercise: download url, local file name and size.
 */
public class IntensityEntry {
    public final String url;
    public final String path;
    public final String size;

    public IntensityEntry(String url, String path, String size) {
        this.url = url;
        this.path = path;
        this.size = size;
    }
}
