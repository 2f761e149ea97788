package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * History list must interact with each row through this interface
 *   - requests for the type of row it represents, an id integer.
 *   - requests a view for the row this represents.
 */
interface HistoryRow
{
    /**
     * Returns the view type of this row.
     *
     * @return view type for this row.
     */
    public abstract int getViewType();

    /**
     * Requests view representing this row.
     *
     * @return view that represents this row.
     */
    public abstract View createView(LayoutInflater inflater, View convertview, ViewGroup parent);

}// HistoryRow
