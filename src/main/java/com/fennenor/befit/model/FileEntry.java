package com.fennenor.befit.model;

/**
 * Immutable record of one stored exercise: exercise id, title, timestamp and workedout.
 */
public class FileEntry {
    public final long exerciseId;
    public final String title;
    public final String timestamp;
    public final String workedOut;

    public FileEntry(long exerciseId, String title, String timestamp, String workedOut) {
        this.exerciseId = exerciseId;
        this.title = title;
        this.timestamp = timestamp;
        this.workedOut = workedOut;
    }
}
