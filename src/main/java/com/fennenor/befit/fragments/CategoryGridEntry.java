/*
 * Contract for category grid cells: a self-rendered view, a checked state and a view-type index.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface CategoryGridEntry {

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

    boolean isChecked();

    int getViewType();
}
