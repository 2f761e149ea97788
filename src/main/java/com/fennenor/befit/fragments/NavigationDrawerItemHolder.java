/*
 * Caches the title, icon and container views found by id in one drawer row, for
 * NavigationDrawerItem to fill. It is kept as the row's tag.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenor.befit.R;

class NavigationDrawerItemHolder {
	
	final NavigationAdapter controller;

    ImageView iconView;

    TextView titleView;

    LinearLayout itemHolder;

    NavigationDrawerItemHolder(NavigationAdapter parent,View convertView) {
    	this.controller = parent;
        // These nulls are replaced by the lookups below; a field stays null only if its id is
        // absent from the row layout.
        iconView = null;
        titleView = null;
        itemHolder = null;
        titleView = (TextView) convertView
        		.findViewById(R.id.text_view_list_item_navigation_drawer);
        iconView = (ImageView) convertView
        		.findViewById(R.id.image_view_list_item_navigation_drawer);
        itemHolder = (LinearLayout) convertView
                .findViewById(R.id.drawer_item_holder);
    }

}
