package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.AdapterView;

///
/// Responds to list item selection, selecting or deselecting the list item.
///
class IntensityClickListener implements AdapterView.OnItemClickListener
{
    final IntensitiesFragment fragment;

    /**
     * Creates the listener for the given fragment.
     */
    IntensityClickListener(IntensitiesFragment fragment)
    {
        this.fragment = fragment;

    }// default constructor

    /**
     * Sets the selected item and deselects all the other items.
     *
     * @param adapterView Actual AdapterView view.
     * @param view The actual view/widget that is being clicked.
     * @param position Position of the clicked view/widget.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // Every other item is deselected before the clicked one is selected, so exactly one item
        // ends up selected. Items must be IntensityItem.
        for (int i=0; i<adapterView.getCount(); i++)
        {
            if (i != position)
                ((IntensityItem)adapterView.getItemAtPosition(i)).deselect();

        }// for i

        ((IntensityItem)adapterView.getItemAtPosition(position)).select();

        // callbacks is null after onDetach. The name comes from getSelectedName, which scans for
        // the item just selected.
        if (fragment.callbacks != null)
            fragment.callbacks.onSelected(fragment.getSelectedName());

    }// onClick

}// IntensityClickListener
