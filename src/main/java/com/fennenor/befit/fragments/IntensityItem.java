/*
 * One intensity choice in the intensities list, holding its id, title and image plus a selected
 * flag. createView inflates a row, fills it through an ItemHolder and shows the flag as the
 * activated state of the item layout. select and deselect change the flag and ask the host
 * fragment's adapter to redraw, so the change becomes visible.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

public class IntensityItem implements ListItem {

  final ItemListAdapter adapter;
  final String id;
  private final int imageRes;
  private final String title;

  /**
   * Starts false and changes only through select and deselect.
   */
  private boolean selected;

  public IntensityItem(ItemListAdapter listAdapter, String id, String title, int imageRes) {
    adapter = listAdapter;
    this.id = id;
    this.title = title;
    this.imageRes = imageRes;
    selected = false;
  }

  @Override
  public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
    // Inflates a new row on each call instead of reusing convertView.
    View view = inflater.inflate(R.layout.grid_item_intensities, parent, false);
    ItemHolder holder = (ItemHolder) view.getTag();
    if (holder == null) {
      holder = new ItemHolder(adapter, view);
      view.setTag(holder);
    }
    holder.imageView.setImageResource(imageRes);
    // Shows the title. id is not displayed here.
    holder.titleView.setText(title);
    if (selected) {
      holder.itemLayout.setActivated(true);
    } else {
      holder.itemLayout.setActivated(false);
    }
    return view;
  }

  public void select() {
    selected = true;
    adapter.host.adapter.notifyDataSetChanged();
  }

  public void deselect() {
    selected = false;
    adapter.host.adapter.notifyDataSetChanged();
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  @Override
  public int getViewType() {
    return ListItemType.ITEM.ordinal();
  }
}
