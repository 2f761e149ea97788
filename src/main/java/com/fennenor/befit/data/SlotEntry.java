/*
 * Immutable value with a numeric id, three string keys and a float span, all set once in the
 * constructor and read through public final fields.
 */
package com.fennenor.befit.data;

/**
 * One exercise placed in a category slot by the planner, with the span it takes.
 */
public class SlotEntry {
    public final long id;
    public final String categoryKey;
    public final String typeKey;
    public final String positionKey;
    public final float span;

    public SlotEntry(long id, String categoryKey, String typeKey, String positionKey, float span) {
        this.id = id;
        this.categoryKey = categoryKey;
        this.typeKey = typeKey;
        this.positionKey = positionKey;
        this.span = span;
    }
}
