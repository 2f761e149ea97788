package com.fennenor.befit.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** GUI configuration of a row in the ExerciseListAdapter. */
interface ExerciseRow {
    /** @return enumeration-based integer value for view type */
    int getViewType();
    /** @return an available or new view for convenient recycling */
    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
    /** @param state "will start", "start playing", or "played" status */
    void setState(WorkoutStatus state);
}
