/*
 * Handles the start button: with nothing selected it shows a short toast, otherwise it passes the
 * selected category names to the fragment's listener.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.Toast;

import com.fennenor.befit.R;

class StartButtonClickListener implements View.OnClickListener {

	final CategoriesFragment fragment;

	StartButtonClickListener(CategoriesFragment parent) {
		this.fragment = parent;
	}

	@Override
	public void onClick(View v) {
		// A count of zero stops here, so the listener is never called with an empty selection.
		if (fragment.countSelected() == 0) {
			Toast toast = Toast.makeText(fragment.getActivity(),
					fragment.getActivity().getResources().
					getString(R.string.toast_no_checked_items_training_types),
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// Without a listener the tap has no effect.
			if (fragment.listener != null)
				fragment.listener.onCategoriesSelected(fragment
						.getSelectedNames());
		}
	}
}
