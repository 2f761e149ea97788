/*
 * Turns a click on a drawer row into a selection: it updates each drawer item's own selected flag
 * and then hands the position to the owning NavigationDrawer, which records it and informs the
 * activity.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawer owner;

    DrawerItemClickListener(NavigationDrawer navigationDrawer) {
      owner = navigationDrawer;
    }

    /**
     * Deselects all drawer items except the clicked one (skipping the header) and selects it.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Starts at 1 because position 0 holds the header, which is not a NavigationDrawerItem and
      // would fail the cast.
      for (int i = 1; i < parent.getCount(); i++) {
        if (i != position) {
          ((NavigationDrawerItem) parent.getItemAtPosition(i)).deselect();
        }
      }
      ((NavigationDrawerItem) parent.getItemAtPosition(position)).select();
      owner.selectItem(position);
    }
  }
