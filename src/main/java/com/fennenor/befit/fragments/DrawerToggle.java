/*
 * Drawer toggle tied to a NavigationDrawerFragment. On open and on close it lets the base class
 * run first, then invalidates the activity's options menu so the menu is rebuilt for the new
 * drawer state. Opening also records, both on the fragment and in the preference store, that the
 * drawer has been opened.
 */
package com.fennenor.befit.fragments;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

    class DrawerToggle extends ActionBarDrawerToggle {

		final NavigationDrawerFragment fragment;

        DrawerToggle(NavigationDrawerFragment parent,Activity activity, DrawerLayout drawerLayout,
                Toolbar toolbar, int openDrawerContentDescRes,
                int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
                    closeDrawerContentDescRes);
            this.fragment = parent;
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            fragment.getActivity()
            .invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);

            // Remember that the user has opened the drawer once
            if (!fragment.drawerLearned) {
                fragment.drawerLearned = true;
                PreferenceStore.getInstance(fragment.getActivity()).setBoolean(
                        AppSettings.getInstance().drawerLearnedSetting, true);

            }
            fragment.getActivity()
            .invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
        }
    }
