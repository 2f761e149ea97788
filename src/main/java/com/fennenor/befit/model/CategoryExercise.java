package com.fennenor.befit.model;

/**
 * One exercise of a category as the planner reads it: exercise id, category, type and position.
 */
public class CategoryExercise {
    public final long id;
    public final String categoryKey;
    public final String durationKey;
    public final String positionKey;

    public CategoryExercise(long id, String categoryKey, String durationKey, String positionKey) {
        this.id = id;
        this.categoryKey = categoryKey;
        this.durationKey = durationKey;
        this.positionKey = positionKey;
    }
}
