/*
 * Three final Strings copied unchanged from the constructor; size stays text and is neither parsed
 * nor checked here.
 */
package com.fennenor.befit.model;

/**
 * One workout screenshot to download: url, local file name and size in bytes as text.
 */
public class ImageEntry {
    public final String url;
    public final String fileName;
    public final String size;

    public ImageEntry(String url, String fileName, String size) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
    }
}
