/*
 * Drawer toggle for NavigationDrawer. On each open or close it rebuilds the options menu, so
 * NavigationDrawer.onCreateOptionsMenu can show or hide the drawer-open menu. On the first opening
 * it records that the user has learned the drawer.
 */
package com.fennenor.befit.fragments;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

class NavigationDrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawer owner;

    NavigationDrawerToggle(NavigationDrawer navigationDrawer, Activity activity, DrawerLayout drawerLayout, int openDrawer, int closeDrawer) {
      super(activity, drawerLayout, openDrawer, closeDrawer);
      owner = navigationDrawer;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
      super.onDrawerClosed(drawerView);
      // Once the fragment is detached getActivity() returns null, so the menu refresh is skipped.
      if (!owner.isAdded()) {
        return;
      }
      owner.getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }

    @Override
    public void onDrawerOpened(View drawerView) {
      super.onDrawerOpened(drawerView);
      if (!owner.isAdded()) {
        return;
      }

      // Set both in memory and in the preference store, so a later setUp does not open the drawer
      // automatically.
      if (!owner.drawerLearned) {
        owner.drawerLearned = true;
        PreferenceStore.getInstance(owner.getActivity().getApplicationContext()).setBoolean(AppSettings.getInstance().drawerLearnedSetting, true);
      }
      owner.getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
    }
  }
