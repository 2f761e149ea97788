/*
 * Builds the category grid's data: one CategoryGridItem per CategoryList entry, in list order,
 * each created once in the constructor with its list index as its position. Whether an item is
 * built enabled or offline is fixed here from the network-mode preference and the owning
 * fragment's selectedFlags. Rendering and view types are handed to each entry through the
 * CategoryGridEntry methods.
 */
package com.fennenor.befit.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.data.CategoryList;

public class CategoryGridAdapter extends ArrayAdapter {

	/**
	 * Owning fragment; items reach its selectedFlags, listener and gridAdapter through this field.
	 */
	final CategoriesFragment fragment;

	private LayoutInflater inflater;

	public CategoryGridAdapter(CategoriesFragment parent, Context context,
			int layoutItemCategoryGridRes) {
		super(context, layoutItemCategoryGridRes);
		this.fragment = parent;
		inflater = LayoutInflater.from(context);

		CategoryList categoryList = CategoryList.getInstance(fragment
				.getActivity());
		boolean offline = false;
		for (int i = 0; i < categoryList.getCount(); i++) {
			// The preference is read again on every iteration, so each item sees the value current
			// at that moment.
			boolean networkMode = PreferenceStore.getInstance(
					fragment.getActivity()).getBoolean(
					AppSettings.getInstance().networkModeSetting);
			// With the network-mode preference set every category is shown
			// enabled; otherwise only the flagged ones are
			if (networkMode) {
				offline = false;
				add(new CategoryGridItem(this,i, offline,
						categoryList.getCategory(i).name,
						categoryList.getCategory(i).subtitle, categoryList
								.getCategory(i).iconRes));
			} else {
				// selectedFlags is indexed by list position, so it needs at least getCount()
				// entries; toggle() later checks the same index.
				if (parent.selectedFlags[i]) {
					offline = false;
					add(new CategoryGridItem(this,i, offline,
							categoryList.getCategory(i).name,
							categoryList.getCategory(i).subtitle, categoryList
									.getCategory(i).iconRes));
				} else {
					// Offline items get offlineIconRes instead of iconRes; the offline flag also
					// makes CategoryGridItem inflate the offline layout.
					offline = true;
					add(new CategoryGridItem(this,i, offline,
							categoryList.getCategory(i).name,
							categoryList.getCategory(i).subtitle, categoryList
									.getCategory(i).offlineIconRes));
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		return ((CategoryGridEntry) getItem(position)).getViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ((CategoryGridEntry) getItem(position)).getView(inflater,
				convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// One entry type gives a count of 1, so getItemViewType must return 0 for every item.
		return CategoryGridEntryType.values().length;
	}
}
