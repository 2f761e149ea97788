/*
 * Holds url, fileName and size as final Strings set once by the constructor; size stays unparsed
 * text.
 */
package com.fennenor.befit.model;

/**
 * One workout video to download: url, local file name and size in bytes as text.
 */
public class VideoEntry {
    public final String url;
    public final String fileName;
    public final String size;

    public VideoEntry(String url, String fileName, String size) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
    }
}
