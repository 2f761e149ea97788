package com.fennenor.befit.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenor.befit.R;

/** Holds the GUI widgets for performance of list scrolling */
public class ExerciseViewHolder {
    /** enclosing adapter */
    final ExerciseListAdapter adapter;
    /** bitmap for file content */
    ImageView image;
    /** rectangle for number */
    RelativeLayout numberHolder;
    /** text for list number */
    TextView number;
    /** text for list title */
    TextView title;
    /** indicator for having played the file */
    View predecessor;
    /** Creates a new ExerciseViewHolder. */
    ExerciseViewHolder(final ExerciseListAdapter adapter, View parent) {
        this.adapter = adapter;
        // These nulls are overwritten below. An id that is missing from the layout leaves its
        // field null.
        image = null;
        numberHolder = null;
        number = null;
        title = null;
        predecessor = null;
        // Each holder looks its views up once. They must exist in list_item_workout, or the
        // setText calls in getView throw.
        image = (ImageView)parent.findViewById(R.id.image);
        numberHolder = (RelativeLayout)parent.findViewById(R.id.number_holder);
        number = (TextView)parent.findViewById(R.id.number);
        title = (TextView)parent.findViewById(R.id.title);
        predecessor = parent.findViewById(R.id.predecessor);
    }
}
