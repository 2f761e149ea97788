package com.fennenor.befit.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fennenor.befit.R;
import com.fennenor.befit.FunctionTracer;
import com.fennenor.befit.data.CategoryList;
import com.fennenor.befit.data.IntensityList;

/**
 * Shows the chosen categories and the intensity as header images, and lets the user pick one
 * duration from a grid. The instance is retained across configuration changes, so the adapter
 * built in onCreate outlives each view.
 */
public class DurationsFragment extends Fragment {

	/**
	 * The names of the workout categories that have been selected in the
	 * previous step
	 */
	String[] categories;

	/**
	 * Intensity key taken from argument "b". It selects the header image from IntensityList.
	 */
	private String intensityKey;

	/**
	 * A pointer to communicate with activities
	 */
	DurationsListener callbacks;

	/**
	 * The layout object containing the UI for a specialized Fragment
	 */
	private ViewGroup rootView;

	/**
	 * An array of UI objects that display images for selected workout types
	 **/
	private ImageView[] titleImages;

	/**
	 * An array of UI layout objects that hold images for selected workout
	 * types; holders beyond the number of selected categories are hidden
	 **/
	private RelativeLayout[] titleLayouts;

	/** A UI object that displays image for the header **/
	private ImageView headerImage;

	/**
	 * Metrics of the default display
	 */
	private DisplayMetrics metrics;

	/**
	 * The adapter holding the selectable durations
	 */
	DurationsAdapter adapter;

	/**
	 * The grid of selectable durations
	 */
	private GridView gridView;

	/**
	 * A layout object to display advertisements
	 */
	private AdView adView;

	/**
	 * Message of the exception thrown when the host activity does not
	 * implement DurationsListener
	 */
	private final String errorMessage = "Activity must implement Callbacks.";

	/**
	 * The framework re-creates fragments through this public no-argument constructor, so
	 * parameters must come through newInstance, not constructor arguments.
	 */
	public DurationsFragment() {
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				"DurationsFragment");
	}

	/**
	 * Factory method for creating a new instance of this fragment using the
	 * provided parameters
	 * 
	 * @param selected
	 *            Selected working categories (exercises)
	 * @param selectedKey
	 *            Selected Intensity level for an exercise
	 */
	public static DurationsFragment newInstance(String[] selected,
			String selectedKey) {
		// Parameters go into the arguments Bundle so they survive re-creation. onCreate reads them
		// back under the same keys, "a" and "b".
		DurationsFragment fragment = new DurationsFragment();
		Bundle args = new Bundle();
		args.putStringArray("a", selected);
		args.putString("b", selectedKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns the id of the checked duration, or null if none is checked
	 */
	public String getSelectedName() {

		// Returns the first checked item. DurationItemClickListener keeps at most one checked.
		// Every item must be a DurationItem for the cast.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((DurationEntry) adapter.getItem(i)).isChecked()) {
				return ((DurationItem) adapter.getItem(i)).id;
			}
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onActivityCreatedTrace);
	}

	/**
	 * Called when the fragment is associated with its activity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onAttachTrace);
		// Verify that the host activity implements the callback interface
		try {
			callbacks = (DurationsListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(errorMessage);
		}
	}

	/**
	 * Called for the initial creation of the fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onCreateTrace);
		// categories must be non-null and set before the adapter is built, because
		// DurationsAdapter reads fragment.categories to filter the durations.
		categories = getArguments().getStringArray("a");
		intensityKey = getArguments().getString("b");
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// One category uses the single-category cell layout. Every other count uses the shared
		// layout.
		if (categories.length == 1) {
			adapter = new DurationsAdapter(this, getActivity()
					.getApplicationContext(),
					R.layout.grid_item_durations_single_category);
		} else {
			adapter = new DurationsAdapter(this, getActivity()
					.getApplicationContext(),
					R.layout.grid_item_durations_more_categories);
		}
	}

	/**
	 * Called to instantiate the fragment's user interface. This will be called
	 * between onCreate(Bundle) and onActivityCreated(Bundle).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.setRetainInstance(true);
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onCreateViewTrace);

		// The page layout follows the number of offered durations, not the category count.
		// Example: four durations give fragment_durations_2_more_categories, and three give the
		// single-category page.
		if (adapter.getCount() > 3) {
			rootView = (ViewGroup) inflater.inflate(
					R.layout.fragment_durations_2_more_categories, container, false);
		} else {
			rootView = (ViewGroup) inflater.inflate(
					R.layout.fragment_durations_2_single_category, container, false);
		}

		
		// Both page layouts must define all six title ids. A missing id leaves a null slot.
		titleImages = new ImageView[] {
				(ImageView) rootView.findViewById(R.id.image_view_title_1),
				(ImageView) rootView.findViewById(R.id.image_view_title_2),
				(ImageView) rootView.findViewById(R.id.image_view_title_3),
				(ImageView) rootView.findViewById(R.id.image_view_title_4),
				(ImageView) rootView.findViewById(R.id.image_view_title_5),
				(ImageView) rootView.findViewById(R.id.image_view_title_6) };
		titleLayouts = new RelativeLayout[] {
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_1),
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_2),
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_3),
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_4),
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_5),
				(RelativeLayout) rootView
						.findViewById(R.id.relative_layout_title_6) };

		// Six slots cap the categories at six; a seventh would index past titleImages.
		// findCategory must find every name.
		for (int i = 0; i < categories.length; i++) {

			titleImages[i].setImageResource(CategoryList.getInstance(
					getActivity()).findCategory(categories[i])
					.headerImageRes);

		}

		// Fall through on purpose: hide every holder past the selected count
		switch (categories.length) {
		// Example: two categories enter at case 2 and hide holders 3 through 6 (indexes 2 to 5).
		// Six categories match no case and hide nothing.
		case 1:
			titleLayouts[1].setVisibility(View.GONE);
		case 2:
			titleLayouts[2].setVisibility(View.GONE);
		case 3:
			titleLayouts[3].setVisibility(View.GONE);
		case 4:
			titleLayouts[4].setVisibility(View.GONE);
		case 5:
			titleLayouts[5].setVisibility(View.GONE);
		}
		// image_view_title_7 shows the intensity header found by intensityKey.
		headerImage = (ImageView) rootView.findViewById(R.id.image_view_title_7);

		headerImage.setImageResource(IntensityList.getInstance(getActivity())
				.findIntensity(intensityKey).headerImageRes);

		gridView = (GridView) rootView.findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new DurationItemClickListener(this));

		// A recreated view replaces the ad view of the one before, which is destroyed first.
		if (adView != null) {
			adView.destroy();
		}
		adView = (AdView) rootView.findViewById(R.id.ads_view);

		// The ad loads only when FunctionTracer.loggingEnabled is true. adView still gets pause,
		// resume and destroy either way.
		if (FunctionTracer.getInstance().loggingEnabled) {
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onDestroyTrace);
		// Assumes onCreateView has run, since adView is assigned only there.
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Called when the fragment is no longer associated with its activity.
	 * This is called after onDestroy()
	 */
	@Override
	public void onDetach() {
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onDetachTrace);
		// With callbacks cleared, DurationItemClickListener stops reporting selections after
		// detach.
		callbacks = null;
		super.onDetach();
	}

	/**
	 * Called when fragment is no longer resumed. This is generally tied to
	 * Activity.onPause of the containing Activity's lifecycle.
	 */
	@Override
	public void onPause() {
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onPauseTrace);
		// The ad is paused before super.onPause and resumed after super.onResume, mirroring the
		// lifecycle order.
		adView.pause();
		super.onPause();
	}

	/**
	 * Called when fragment resumes after onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onResumeTrace);
		adView.resume();
	}

	/**
	 * Called to save the instance state of the fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing is written to outState. The checked duration survives configuration changes only
		// through the retained adapter.
		super.onSaveInstanceState(outState);
		FunctionTracer.getInstance().logCallMessage(
				FunctionTracer.getInstance().durationsFragment,
				FunctionTracer.getInstance().onSaveInstanceStateTrace);
	}

}
