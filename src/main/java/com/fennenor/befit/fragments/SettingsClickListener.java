package com.fennenor.befit.fragments;

import android.view.View;

/**
 * Drawer settings button: closes the drawer if it is open, then notifies the activity through
 * onSettingsSelected.
 */
class SettingsClickListener implements View.OnClickListener {
    final NavigationDrawer owner;

    SettingsClickListener(NavigationDrawer navigationDrawer) {
      owner = navigationDrawer;
    }

    @Override
    public void onClick(View v) {
      if (owner.drawerLayout != null && owner.drawerLayout.isDrawerOpen(owner.drawerView)) {
        owner.drawerLayout.closeDrawer(owner.drawerView);
      }
      if (owner.callbacks != null) {
        owner.callbacks.onSettingsSelected();
      }
    }
  }
