/*
 * Routes each grid tap to toggle() on the tapped item; the cast requires every adapter entry to be
 * a CategoryGridItem.
 */
package com.fennenor.befit.fragments;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoriesFragment fragment;

    CategoryItemClickListener(CategoriesFragment parent) {
		this.fragment = parent;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        ((CategoryGridItem) parent.getItemAtPosition(position)).toggle();
    }
}
