/*
 * Wraps a list of DataTriple entries in a final public field.
 */
package com.fennenor.befit.data;

import java.util.List;

public class ExerciseList {

    public final List<DataTriple> items;

    public ExerciseList(List<DataTriple> items) {
        this.items = items;
    }
}
