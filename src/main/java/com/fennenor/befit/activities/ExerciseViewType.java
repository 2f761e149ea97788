package com.fennenor.befit.activities;

/** Holds types of view used by an adapter. */
public enum ExerciseViewType {
    /** exercise */
    EXERCISE
}
