/*
 * Looks up the title, image and item layout views of one intensity row once, so that IntensityItem
 * can fill them from the holder stored as the row's tag.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenor.befit.R;

public class ItemHolder {
  final ItemListAdapter adapter;
  ImageView imageView;
  TextView titleView;
  LinearLayout itemLayout;

  ItemHolder(ItemListAdapter adapter, View view) {
    this.adapter = adapter;
    titleView = (TextView) view.findViewById(R.id.title);
    imageView = (ImageView) view.findViewById(R.id.image_view_image);
    itemLayout = (LinearLayout) view.findViewById(R.id.linear_layout_item);
  }
}
