/*
 * Builds the navigation drawer's list once, in its constructor: a header carrying the app name at
 * position 0, then the Workout entry at 1 and the History entry at 2. Colors and drawables are
 * looked up by resource name at runtime, and each entry gets a normal and a selected icon and text
 * color. Rows build their own views through DrawerEntry, and their view type comes from
 * DrawerEntryType.
 */
package com.fennenor.befit.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.R;

import java.util.Locale;

class NavigationAdapter extends ArrayAdapter {
    final NavigationDrawer owner;
    private LayoutInflater inflater;

    public NavigationAdapter(NavigationDrawer host, Context context, int typeResource) {
      super(context, typeResource);
      owner = host;
      inflater = LayoutInflater.from(context);

      Resources res = context.getResources();
      String packageName = getContext().getPackageName();

      // Add the header to the list.
      add(new HeaderItem(this, res.getString(R.string.app_name)));

      // Both entries share these two colors: the first for the normal state, the white one for the
      // selected state.
      int textColor = res.getColor(res.getIdentifier("logo_green_light_alfa16".toLowerCase(Locale.getDefault()), "color", packageName));
      int selectedTextColor = res.getColor(res.getIdentifier("white", "color", packageName));

      // Add the entries to the list.
      for (int i = 0; i < 2; i++) {
        String label;
        int defaultImage;
        int selectedImage;
        if (i == 0) {
          label = "Workout";
          // Resource names are lowercased with the default locale before lookup.
          defaultImage = res.getIdentifier("image_list_item_training_green".toLowerCase(Locale.getDefault()), "drawable", packageName);
          selectedImage = res.getIdentifier("image_list_item_training_white".toLowerCase(Locale.getDefault()), "drawable", packageName);
        } else {
          label = "History";
          defaultImage = res.getIdentifier("image_list_item_history_green".toLowerCase(Locale.getDefault()), "drawable", packageName);
          selectedImage = res.getIdentifier("image_list_item_history_white".toLowerCase(Locale.getDefault()), "drawable", packageName);
        }
        add(new NavigationDrawerItem(this, label, defaultImage, selectedImage, textColor, selectedTextColor));
      }
    }

    @Override
    public int getItemViewType(int position) {
      DrawerEntry listItem = (DrawerEntry) getItem(position);
      return listItem.getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      DrawerEntry listItem = (DrawerEntry) getItem(position);
      return listItem.getView(inflater, convertView, parent);
    }

    /**
     * One view type per DrawerEntryType value, matching the ordinals that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
      return DrawerEntryType.values().length;
    }

  }
