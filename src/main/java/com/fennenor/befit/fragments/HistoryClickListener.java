package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.AdapterView;

///
/// Handles clicks on history list items; a click currently does nothing.
///
class HistoryClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Set once at construction; one listener serves every row of the history list.
     */
    final HistoryFragment fragment;

    /**
     * Creates the listener for the given fragment.
     */
    HistoryClickListener(HistoryFragment fragment)
    {
        this.fragment = fragment;

    }// default constructor

    /**
     * Ignores the click.
     *
     * @param adapterView Actual AdapterView view.
     * @param view The actual view/widget that is being clicked.
     * @param position Position of the clicked view/widget.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {

    }// onClick

}// HistoryClickListener
