/*
 * Holds one numbered row of the workout's exercise list and builds its view: number and title
 * text, a lazily loaded image, and activation flags that show whether the exercise is done,
 * current or still to come. The adapter creates the items and calls getView for each row. setState
 * only changes how the next draw highlights the row, and ExerciseImageLoadRunnable fills in the
 * image.
 */
package com.fennenor.befit.activities;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

/** Exercise information in the ExerciseListAdapter */
class ExerciseItem implements ExerciseRow {
    /** exercise id */
    final long exerciseId;
    /** number in the list */
    private final String number;
    /** item title */
    private final String title;
    /** file content image */
    Drawable image;
    /** status of the file participating in the workout */
    private WorkoutStatus state;
    /** enclosing adapter */
    final ExerciseListAdapter adapter;
    /** Creates an ExerciseItem. */
    ExerciseItem(final ExerciseListAdapter adapter, long id, String number, String title) {
        this.adapter = adapter;
        this.exerciseId = id;
        this.number = number;
        this.title = title;
        this.image = null; // load image when first displayed
        this.state = WorkoutStatus.WILL;
    }
    @Override
    public int getViewType() {
        return ExerciseViewType.EXERCISE.ordinal();
    }
    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // always inflate a new view
        View view = inflater.inflate(R.layout.list_item_workout, parent, false);
        view.setOnClickListener(null);
        // holder pattern for faster scrolling
        ExerciseViewHolder holder = (ExerciseViewHolder)view.getTag();
        if (holder == null) {
            holder = new ExerciseViewHolder(adapter, view);
            view.setTag(holder);
        }
        holder.number.setText(number);
        holder.title.setText(title);
        if (image == null) {
            // getView runs on the UI thread, where runOnUiThread executes the loader at once, so
            // an image found in storage is already set by the next check. A missing file leaves
            // the image null, and the load is tried again on every redraw.
            adapter.activity.runOnUiThread(new ExerciseImageLoadRunnable(this));
        }
        if (image != null) {
            Log.d(this.getClass().getSimpleName(), "bitmap loaded from SD.");
            holder.image.setImageDrawable(image);
        }
        // PLAYED lights only the predecessor marker, PLAYING lights only the number box, and WILL
        // lights neither.
        switch (state) {
            case PLAYED:
                holder.numberHolder.setActivated(false);
                holder.predecessor.setActivated(true);
                break;
            case PLAYING:
                holder.numberHolder.setActivated(true);
                holder.predecessor.setActivated(false);
                break;
            case WILL:
                holder.numberHolder.setActivated(false);
                holder.predecessor.setActivated(false);
                break;
        }
        return view;
    }
    @Override
    public void setState(WorkoutStatus state) {
        this.state = state;
    }
}
