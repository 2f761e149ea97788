/*
 * A second drawer fragment built on a RecyclerView. onCreateView inflates a layout with a header
 * and a list, and fills the list with the fixed entries from createItems through NavDrawerAdapter.
 * setUp, which the activity calls with its drawer layout and toolbar, attaches a DrawerToggle and
 * schedules its state sync for after pending work. onCreate reads the drawer learned setting into
 * drawerLearned and records whether saved state was present.
 */
package com.fennenor.befit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {
  /**
   * Helper component that ties the action bar to the navigation drawer.
   */
  ActionBarDrawerToggle drawerToggle;

  private DrawerLayout drawerLayout;
  private View containerView;
  private boolean hasSavedState;
  boolean drawerLearned;
  private RecyclerView recyclerView;
  private com.fennenor.befit.data.NavDrawerAdapter adapter;
  private RelativeLayout headerView;

  public NavigationDrawerFragment() {
  }

  /**
   * Pairs icons and titles by index and stops at the shorter array, which here gives 2 entries:
   * Scheduler and All settings.
   */
  private static List createItems() {
    List res = new ArrayList();
    int[] icons = new int[]{R.drawable.ic_nav_scheduler, R.drawable.ic_nav_settings};
    String[] titles = new String[]{"Scheduler", "All settings"};

    for (int i = 0; i < icons.length && i < titles.length; i++) {
      res.add(new com.fennenor.befit.data.NavDrawerItem(icons[i], titles[i]));
    }
    return res;
  }

  /**
   * Call after onCreateView while attached, with the id of the drawer container in the activity
   * layout; the toggle also drives the toolbar's navigation button.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    containerView = getActivity().findViewById(fragmentId);
    this.drawerLayout = drawerLayout;

    // ActionBarDrawerToggle ties together the proper interactions
    // between the navigation drawer and the action bar app icon.
    drawerToggle = new DrawerToggle(this, getActivity(), drawerLayout, toolbar,
        R.string.nd_open, R.string.nd_close);

    // From here the toggle receives the drawer's open and close events.
    this.drawerLayout.setDrawerListener(drawerToggle);
    // Defer code dependent on restoration of previous instance state.
    this.drawerLayout.post(new DrawerSyncStateRunnable(this));

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses the activity as context here, unlike NavigationDrawer, which passes the application
    // context.
    drawerLearned = PreferenceStore.getInstance(getActivity()).getBoolean(AppSettings.getInstance().drawerLearnedSetting);
    if (savedInstanceState != null) {
      hasSavedState = true;
    } else {
      hasSavedState = false;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View layout = inflater.inflate(R.layout.fragment_navigation_drawer_2, container, false);
    headerView = (RelativeLayout) layout.findViewById(R.id.header);
    // Even a null listener makes the header clickable, so taps on it are consumed instead of
    // falling through.
    headerView.setOnClickListener(null);
    recyclerView = (RecyclerView) layout.findViewById(R.id.list);
    // A new adapter and a new item list are created each time the view is built.
    adapter = new com.fennenor.befit.data.NavDrawerAdapter(getActivity(), createItems());
    recyclerView.setAdapter(adapter);
    // A LinearLayoutManager lays the entries out as a vertical list.
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return layout;
  }

}
