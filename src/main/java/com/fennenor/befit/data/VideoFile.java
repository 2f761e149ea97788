/*
 * Immutable holder of three strings; size stays text, so it must be parsed before sizes are added
 * or compared.
 */
package com.fennenor.befit.data;

/**
 * One video level of an exercise side: the video id (used in the local file name), its url and
 * its size in bytes as text.
 */
public class VideoFile {
    public final String id;
    public final String url;
    public final String size;

    public VideoFile(String id, String url, String size) {
        this.id = id;
        this.url = url;
        this.size = size;
    }
}
