package com.fennenor.befit.data;

import java.util.List;

// Simple object holder class.
public class PhaseList {
    public final List<Exercise> exercises;

    /**
     * Wraps the given list directly, so changes to it show through exercises.
     */
    public PhaseList(List<Exercise> items) {
        this.exercises = items;
    }
}
