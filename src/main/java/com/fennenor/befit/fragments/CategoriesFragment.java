/*
 * Hosts a grid of category entries with an ad banner and a button that leads on to intensities,
 * and reports which categories are checked. newInstance stores the selection flags in the
 * arguments. onCreate reads them back and builds the grid adapter once. onCreateView marks the
 * fragment as retained, rebuilds the views and attaches that same adapter. Clicks go to
 * CategoryItemClickListener and StartButtonClickListener, which both receive this fragment. The
 * hosting activity must implement CategoriesListener, and the ad view is paused, resumed and
 * destroyed in step with the fragment's lifecycle.
 */
package com.fennenor.befit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.R;

public class CategoriesFragment extends Fragment {
  /**
   * Message of the exception thrown from onAttach when the activity is not a CategoriesListener.
   */
  private final String callbackErrorMessage = "Activity must implement Callbacks.";
  /**
   * Selection flags passed in through newInstance and read in onCreate.
   */
  boolean[] selectedFlags;
  /**
   * The hosting activity, set in onAttach and cleared in onDetach so a detached fragment keeps no
   * reference to it.
   */
  CategoriesListener listener;
  private DisplayMetrics displayMetrics;
  private AdView adView;
  private GridView gridView;
  private Button intensitiesButton;
  /**
   * Built once in onCreate; because the instance is retained, a recreated view attaches this same
   * adapter together with its checked entries.
   */
  CategoryGridAdapter gridAdapter;
  private ViewGroup rootView;

  public CategoriesFragment() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        "CategoriesFragment");
  }

  public static CategoriesFragment newInstance(boolean[] selectedFlags) {
    CategoriesFragment fragment = new CategoriesFragment();
    Bundle args = new Bundle();
    args.putBooleanArray("a", selectedFlags);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Collects the names of checked entries in adapter order: countSelected sizes the array first,
   * then each checked entry fills the next slot. For example, with entries 0 and 2 of three
   * checked, the result has length 2 and holds the names of entries 0 and 2. Each checked entry
   * must also be a CategoryGridItem for the name cast to succeed.
   */
  public String[] getSelectedNames() {
    int count = countSelected();

    String[] names = new String[count];

    int index = 0;
    for (int i = 0; i < gridAdapter.getCount() || index < names.length; i++) {
      if (((CategoryGridEntry) gridAdapter.getItem(i)).isChecked()) {
        names[index] = ((CategoryGridItem) gridAdapter.getItem(i)).name;
        index++;
      }
    }
    return names;
  }

  /**
   * Counts entries whose isChecked is true; an empty adapter gives 0.
   */
  public int countSelected() {
    int count = 0;

    for (int i = 0; i < gridAdapter.getCount(); i++) {
      if (((CategoryGridEntry) gridAdapter.getItem(i)).isChecked()) {
        count++;
      }
    }
    return count;

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onActivityCreatedTrace);
    // Copies each checked item entry into the GridView's own checked state so the grid highlights
    // agree with the adapter. Unchecked entries and entries of other view types are left
    // untouched.
    for (int i = 0; i < gridView.getCount(); i++) {
      CategoryGridEntry entry = (CategoryGridEntry) gridView.getItemAtPosition(i);
      if (entry.getViewType() == CategoryGridEntryType.ITEM.ordinal() && entry.isChecked()) {
        gridView.setItemChecked(i, entry.isChecked());
      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onAttachTrace);
    try {
      // Fails fast with a readable message when the activity does not implement
      // CategoriesListener.
      listener = (CategoriesListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(callbackErrorMessage);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onCreateTrace);
    // Expects the arguments set by newInstance; a fragment made with the bare constructor has
    // none.
    selectedFlags = getArguments().getBooleanArray("a");
    displayMetrics = new DisplayMetrics();
    // Fills displayMetrics with the size and density of the default display.
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    // The adapter gets the application context, which outlives the activity, because a retained
    // fragment keeps this adapter.
    gridAdapter = new CategoryGridAdapter(this, getActivity().getApplicationContext(), R.layout.grid_item_categories_2);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Retaining the instance keeps its fields, such as gridAdapter and adView, across activity
    // recreation.
    setRetainInstance(true);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onCreateViewTrace);

    rootView = (ViewGroup) inflater.inflate(R.layout.fragment_categories_2, container, false);
    gridView = (GridView) rootView.findViewById(R.id.grid_view);
    gridView.setOnItemClickListener(new CategoryItemClickListener(this));
    gridView.setAdapter(gridAdapter);

    intensitiesButton = (Button) rootView.findViewById(R.id.intensities);
    intensitiesButton.setOnClickListener(new StartButtonClickListener(this));
    // A recreated view replaces the ad view of the one before, which is destroyed first.
    if (adView != null) {
      adView.destroy();
    }
    adView = (AdView) rootView.findViewById(R.id.ads_view);
    // An ad is requested only while FunctionTracer's loggingEnabled flag is set; otherwise no
    // request is made.
    if (FunctionTracer.getInstance().loggingEnabled) {
      adView.loadAd(new AdRequest.Builder().build());
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onDestroyTrace);
    // adView is assigned in onCreateView, so this relies on the view having been created.
    adView.destroy();
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onDetachTrace);
    listener = null;
    super.onDetach();
  }

  @Override
  public void onPause() {
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onPauseTrace);
    // Pauses the ad view together with the fragment; onResume resumes it the same way.
    adView.pause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onResumeTrace);
    adView.resume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    FunctionTracer.getInstance().logCall(FunctionTracer.getInstance().categoriesFragment,
        FunctionTracer.getInstance().onSaveInstanceStateTrace);
  }

}
