/*
 * Contract for navigation drawer rows: a view-type index and a self-rendered view.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface DrawerEntry {

	int getViewType();

	View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent);
}
