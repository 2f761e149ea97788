package com.fennenor.befit.model;

/**
 * Immutable record of one file: size, path, source URL and hash.
 */
public class FileEntry {
    public final long size;
    public final String path;
    public final String url;
    public final String hash;

    public FileEntry(long size, String path, String url, String hash) {
        this.size = size;
        this.path = path;
        this.url = url;
        this.hash = hash;
    }
}
