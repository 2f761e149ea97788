/*
 * Runs the navigation drawer: it shows the NavigationAdapter list and a settings button, remembers
 * which row is selected and tells the activity through NavigationDrawerCallbacks. onCreate
 * restores the selected position and reads whether the user has already opened the drawer.
 * onCreateView builds the list, and the activity must then call setUp, which wires the drawer
 * layout, the action bar toggle and the first selection. Row clicks arrive through
 * DrawerItemClickListener and settings clicks through SettingsClickListener, while the toggle
 * stores the learned flag when the drawer first opens. The instance is retained across activity
 * recreation.
 */
package com.fennenor.befit.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

public class NavigationDrawer extends Fragment {
  /**
   * Message used when onAttach finds that the activity does not implement
   * NavigationDrawerCallbacks.
   */
  private final String callbackErrorMessage = "Activity must implement Callbacks.";
  /**
   * A pointer to the current callbacks instance (the Activity).
   */
  NavigationDrawerCallbacks callbacks;

  /**
   * Helper component that ties the action bar to the navigation drawer.
   */
  ActionBarDrawerToggle drawerToggle;

  /**
   * Set by setUp; the methods that read it check for null so they can run before setUp.
   */
  DrawerLayout drawerLayout;
  /**
   * Drawer view looked up in the activity by the id given to setUp; it is used to open, close and
   * query the drawer.
   */
  View drawerView;
  /**
   * Selected list position: 1 on a fresh start, otherwise the value restored from key "a";
   * onSaveInstanceState saves it again.
   */
  private int selectedPosition;
  /**
   * True when onCreate received saved state, in which case setUp does not open the drawer by
   * itself.
   */
  private boolean hasSavedState;
  /**
   * True once the user has opened the drawer; read from PreferenceStore in onCreate and set by
   * NavigationDrawerToggle on the first opening.
   */
  boolean drawerLearned;
  /**
   * Created in onCreate and reused by every view that onCreateView builds.
   */
  NavigationAdapter adapter;
  private Button settingsButton;
  private ListView listView;
  private ViewGroup containerView;

  public NavigationDrawer() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        "NavigationDrawer");
  }

  /**
   * Records the position, checks its list row, closes an open drawer and notifies the activity.
   * Each step checks its target for null, so the call works before the view or setUp exist and
   * after detach.
   */
  final void selectItem(int position) {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        "selectItem");
    selectedPosition = position;
    if (listView != null) {
      listView.setItemChecked(position, true);
    }
    if (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView)) {
      drawerLayout.closeDrawer(drawerView);
    }
    if (callbacks != null) {
      callbacks.onNavigationItemSelected(position);
    }
  }

  /**
   * Updates every item's selected flag so only position stays selected, then applies it through
   * selectItem. listView must exist and position must be 1 or higher, because row 0 is a
   * HeaderItem and would fail the cast.
   */
  public void checkItem(int position) {
    for (int i = 1; i < listView.getCount(); i++) {
      if (i != position) {
        ((NavigationDrawerItem) listView.getItemAtPosition(i)).deselect();
      }
    }
    ((NavigationDrawerItem) listView.getItemAtPosition(position)).select();
    selectItem(position);
  }

  /**
   * Call only after the fragment's view exists, because it calls checkItem. fragmentId is the
   * id of the drawer view in the activity layout.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        "setUp");
    // Resolved from the activity's views, not from this fragment's own view.
    drawerView = getActivity().findViewById(fragmentId);
    this.drawerLayout = drawerLayout;

    // set a custom shadow that overlays the main content when the drawer opens
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    // The activity must be an ActionBarActivity with a support action bar, or this cast or the
    // calls below fail.
    ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);

    // ActionBarDrawerToggle ties together the proper interactions
    // between the navigation drawer and the action bar app icon.
    drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout,
        R.string.nd_open, R.string.nd_close);

    // Re-applies selectedPosition (1 on a fresh start, otherwise the saved value) to the item
    // highlights, and notifies the activity. Done before the first-start opening below, which it
    // would otherwise close again.
    checkItem(selectedPosition);

    // Opens the drawer only for a user who has never opened it, and not when the fragment was
    // restored from saved state.
    if (!drawerLearned && !hasSavedState) {
      // Open the drawer.
      drawerLayout.openDrawer(drawerView);
    }

    // Defer code dependent on restoration of previous instance state.
    this.drawerLayout.post(new SyncStateRunnable(this));

    // Registers the toggle as the drawer listener so open and close events reach
    // NavigationDrawerToggle.
    this.drawerLayout.setDrawerListener(drawerToggle);
  }

  public boolean isDrawerOpen() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        "isDrawerOpen");
    // Returns false until setUp has supplied the drawer layout.
    return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onActivityCreatedTrace);
    // Lets this fragment add to the options menu, which onCreateOptionsMenu does only while the
    // drawer is open.
    setHasOptionsMenu(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onAttachTrace);
    try {
      // Fails fast with a readable message when the activity does not implement
      // NavigationDrawerCallbacks.
      callbacks = (NavigationDrawerCallbacks) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(callbackErrorMessage);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Relies on setUp having created drawerToggle before any configuration change arrives.
    super.onConfigurationChanged(newConfig);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onConfigurationChangedTrace);
    // Forward the new configuration the drawer toggle component.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onCreateTrace);

    // Whether the drawer was ever opened, read from the stored setting; setUp opens the drawer
    // while this is false.
    drawerLearned = PreferenceStore.getInstance(getActivity().getApplicationContext()).getBoolean(AppSettings.getInstance().drawerLearnedSetting);

    // Saved state means the fragment is being recreated, so the selection is restored and the
    // drawer is not opened automatically.
    if (savedInstanceState != null) {
      selectedPosition = savedInstanceState.getInt("a");
      hasSavedState = true;
    } else {
      selectedPosition = 1; // position 0 is the header
      hasSavedState = false;
    }

    adapter = new NavigationAdapter(this, getActivity().getApplicationContext(), R.layout.list_item_navigation_drawer);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onCreateOptionsMenuTrace);
    // isDrawerOpen also checks drawerLayout for null; the home menu and app title are shown only
    // while the drawer is open.
    if (drawerLayout != null && isDrawerOpen()) {
      // Per the navigation drawer design guidelines, updates the action bar to show the global app
      // 'context', rather than just what's in the current screen.
      inflater.inflate(R.menu.home, menu);
      ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(R.string.app_name);
      actionBar.setElevation(0);
    }
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps this instance, with its adapter and selectedPosition, across activity recreation, so
    // onCreate does not run again then.
    setRetainInstance(true);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onCreateViewTrace);

    containerView = (ViewGroup) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
    listView = (ListView) containerView.findViewById(R.id.listview_navigation_drawer);
    listView.setOnItemClickListener(new DrawerItemClickListener(this));
    listView.setAdapter(adapter);
    // Marks the remembered row checked as soon as the list exists, before setUp applies the
    // selection again.
    listView.setItemChecked(selectedPosition, true);

    settingsButton = (Button) containerView.findViewById(R.id.button_navigation_drawer_settings);
    settingsButton.setOnClickListener(new SettingsClickListener(this));
    return containerView;
  }

  @Override
  public void onDestroy() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onDestroyTrace);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onDetachTrace);
    // Cleared so that clicks after detach do not reach the old activity; selectItem and the
    // settings listener both check for null.
    callbacks = null;
    super.onDetach();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onOptionsItemSelectedTrace);
    // The toggle consumes the home button press that opens or closes the drawer; other items go to
    // the default handling.
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onPauseTrace);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onResumeTrace);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().navigationDrawerFragment,
        FunctionTracer.getInstance().onSaveInstanceStateTrace);
    // Stored under the same key that onCreate reads back.
    outState.putInt("a", selectedPosition);
  }
}
