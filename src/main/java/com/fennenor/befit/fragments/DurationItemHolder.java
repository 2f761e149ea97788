/*
 * Caches the icon, title and container views found by id in one duration cell, so DurationItem can
 * set image, text and activated state. It is kept as the cell's tag.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenor.befit.R;

public class DurationItemHolder {

    ImageView iconView;
    TextView titleView;
    LinearLayout itemHolder;
    final DurationsAdapter adapter;

    DurationItemHolder(DurationsAdapter parent, View convertView) {
    	this.adapter = parent;
        iconView = (ImageView) convertView
                .findViewById(R.id.image_view_image);
        titleView = (TextView) convertView
                .findViewById(R.id.title);
        itemHolder = (LinearLayout) convertView
                .findViewById(R.id.linear_layout_item);
    }

}
