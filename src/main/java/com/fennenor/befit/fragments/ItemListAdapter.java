/*
 * Feeds the intensities list. At construction it copies every entry of the IntensityList
 * singleton, in order, into an IntensityItem, and for each position it lets the item build its own
 * view.
 */
package com.fennenor.befit.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.data.IntensityList;

class ItemListAdapter extends ArrayAdapter {

  final IntensitiesFragment host;
  private LayoutInflater inflater;

  public ItemListAdapter(IntensitiesFragment hostFragment, Context context, int typeResource) {
    super(context, typeResource);
    host = hostFragment;
    inflater = LayoutInflater.from(context);

    // host.getActivity() must be non-null here, so the adapter can only be built while the host
    // fragment is attached.
    IntensityList list = IntensityList.getInstance(host.getActivity());

    for (int i = 0; i < list.getCount(); i++) {
      add(new IntensityItem(this, list.getIntensity(i).id, list.getIntensity(i).title, list.getIntensity(i).imageRes));
    }
  }

  @Override
  public int getItemViewType(int position) {
    return ((ListItem) getItem(position)).getViewType();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = (ListItem) getItem(position);
    return item.createView(inflater, convertView, parent);
  }

  /**
   * ListItemType has one value, ITEM, so the count is 1 and getItemViewType returns 0 for every
   * row.
   */
  @Override
  public int getViewTypeCount() {
    return ListItemType.values().length;
  }

}
