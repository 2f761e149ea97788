package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An item in the durations grid
 */
interface DurationEntry {

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    boolean isChecked();

    /**
     * The returned value must stay below the number of DurationEntryType constants.
     */
    int getViewType();
}
