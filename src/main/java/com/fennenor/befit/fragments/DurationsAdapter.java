package com.fennenor.befit.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.data.DurationCatalog;

/**
 * Grid adapter for durations. Each cell builds its own view through its DurationEntry.
 */
class DurationsAdapter extends ArrayAdapter {

	final DurationsFragment fragment;

	private LayoutInflater inflater;

	public DurationsAdapter(DurationsFragment parent,Context context,
			int groupItemDurationsRes) {
		super(context, groupItemDurationsRes);
		this.fragment = parent;
		inflater = LayoutInflater.from(context);

		DurationCatalog catalog = DurationCatalog.getInstance(fragment
				.getActivity());
		// Only durations offered for the number of selected categories are added
		for (int i = 0; i < catalog.getCount(); i++) {
			// Example: with three categories, only durations whose selectedThree flag is set are
			// added. A count of zero or above six matches no flag and leaves the grid empty.
			if ((catalog.getDuration(i).selectedOne && fragment.categories.length == 1)
					|| (catalog.getDuration(i).selectedTwo && fragment.categories.length == 2)
					|| (catalog.getDuration(i).selectedThree && fragment.categories.length == 3)
					|| (catalog.getDuration(i).selectedFour && fragment.categories.length == 4)
					|| (catalog.getDuration(i).selectedFive && fragment.categories.length == 5)
					|| (catalog.getDuration(i).selectedSix && fragment.categories.length == 6)) {
				add(new DurationItem(this, catalog.getDuration(i).id,
						catalog.getDuration(i).title,
						catalog.getDuration(i).imageDurationsFragment));
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return ((DurationEntry) getItem(position)).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ((DurationEntry) getItem(position)).getView(inflater,
				convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every ordinal that getItemViewType can return.
		return DurationEntryType.values().length;
	}

}
