/*
 * Collects SlotEntry records for one category slot. Each record copies an exercise's id, category,
 * type and position keys along with the span it was given.
 */
package com.fennenor.befit.data;

import com.fennenor.befit.model.CategoryExercise;

import java.util.ArrayList;
import java.util.List;

// Holds the exercises filled into one category slot together with their spans.
public class SlotList {

    public final List entries = new ArrayList<>();

    public int getSize() {
        return entries.size();
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    public SlotEntry getEntry(int i) {
        return i >= 0 && i < entries.size() ? (SlotEntry) entries.get(i) : null;
    }

    public void addEntry(CategoryExercise exercise, float span) {
        entries.add(new SlotEntry(exercise.id, exercise.categoryKey, exercise.typeKey, exercise.positionKey, span));
    }
}
