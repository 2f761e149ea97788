/*
 * Makes the durations grid single-choice: a tap deselects every other item, selects the tapped one
 * and reports the chosen id to the fragment's callbacks. Each select or deselect requests its own
 * redraw, so a grid of n items gets n redraw requests per tap.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.AdapterView;

class DurationItemClickListener implements AdapterView.OnItemClickListener {

	final DurationsFragment fragment;

	DurationItemClickListener(DurationsFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

		// Single choice: deselect every other duration
		for (int i = 0; i < parent.getCount(); i++) {
			if (i != pos) {
				((DurationItem) parent.getItemAtPosition(i)).deselect();
			}
		}

		((DurationItem) parent.getItemAtPosition(pos)).select();

		// Only the tapped item is checked now, so getSelectedName returns its id.
		if (fragment.callbacks != null)
			fragment.callbacks.onDurationSelected(fragment.getSelectedName());
	}

}
