/*
 * Immutable value with thirteen fields set by one constructor in parameter order. Ids, vid and
 * weight are longs, while the dates, timestamp and workedOut stay Strings, so any parsing or
 * comparison of them happens where they are read. Since the arguments share only two types,
 * callers must keep the declared order: swapping two String arguments still compiles.
 */
package com.fennenor.befit.model;

/**
 * One row of the exercise table, built from the parsed list; fields follow the column order.
 */
public class ExerciseEntity {
    public final long exerciseId;
    public final long vid;
    public final String title;
    public final String shortTitle;
    public final String created;
    public final String modified;
    public final String categoryId;
    public final String typeId;
    public final String positionId;
    public final long weight;
    public final String description;
    public final String timestamp;
    public final String workedOut;

    public ExerciseEntity(long exerciseId, long vid, String title, String shortTitle, String created, String modified, String categoryId, String typeId, String positionId, long weight, String description, String timestamp, String workedOut) {
        this.exerciseId = exerciseId;
        this.vid = vid;
        this.title = title;
        this.shortTitle = shortTitle;
        this.created = created;
        this.modified = modified;
        this.categoryId = categoryId;
        this.typeId = typeId;
        this.positionId = positionId;
        this.weight = weight;
        this.description = description;
        this.timestamp = timestamp;
        this.workedOut = workedOut;
    }
}
