/*
 * Caches the title TextView of a drawer header row so that HeaderItem can reach it through the
 * view's tag.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.TextView;

import com.fennenor.befit.R;

class HeaderHolder {
	final NavigationAdapter adapter;
	TextView titleView;

	HeaderHolder(NavigationAdapter navigationAdapter, View view) {
		adapter = navigationAdapter;
		titleView = null;

		titleView = (TextView) view
				.findViewById(R.id.text_view_list_header_navigation_drawer_title);
	}
}
