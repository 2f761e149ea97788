/*
 * Immutable holder of a long id and three String keys, assigned by the constructor in parameter
 * order; no key is checked for null.
 */
package com.fennenor.befit.model;

/**
 * One exercise of a category as the planner reads it: exercise id, category, type and position.
 */
public class CategoryExercise {
    public final long id;
    public final String categoryKey;
    public final String typeKey;
    public final String positionKey;

    public CategoryExercise(long id, String categoryKey, String typeKey, String positionKey) {
        this.id = id;
        this.categoryKey = categoryKey;
        this.typeKey = typeKey;
        this.positionKey = positionKey;
    }
}
