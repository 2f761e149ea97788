/*
 * Contract for rows in ItemListAdapter: each row reports its selection, builds its own view and
 * names its view type.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface ListItem {

  boolean isSelected();

  View createView(LayoutInflater inflater, View convertView, ViewGroup parent);

  int getViewType();
}
