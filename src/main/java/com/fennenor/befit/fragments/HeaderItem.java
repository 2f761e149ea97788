/*
 * Drawer header entry that shows a title, here the app name given by NavigationAdapter. It reports
 * the HEADER view type and inflates its own row, storing a HeaderHolder as the view's tag and
 * writing the title into it.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

public class HeaderItem implements DrawerEntry {
	final NavigationAdapter adapter;
	private final String title;

	public HeaderItem(NavigationAdapter navigationAdapter, String entry) {
		adapter = navigationAdapter;
		title = entry;
	}

	@Override
	public int getViewType() {
		return DrawerEntryType.HEADER.ordinal();
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		// convertView is not reused; every call inflates a new row.
		View view = inflater.inflate(R.layout.list_header_navigation_drawer,
				parent, false);

		// remove selection for this item
		view.setOnClickListener(null);

		HeaderHolder holder = (HeaderHolder) view.getTag();
		if (holder == null) {
			holder = new HeaderHolder(adapter, view);
			view.setTag(holder);
		}
		holder.titleView.setText(title);

		// remove selection for this item
		holder.titleView.setOnClickListener(null);

		return view;
	}
}
