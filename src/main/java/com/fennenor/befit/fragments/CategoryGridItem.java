/*
 * Holds one category cell's display data and its checked state, and renders that state as the
 * cell's activated background. A tap reaches toggle(), which decides at tap time whether the
 * category may change and then asks the fragment's gridAdapter to redraw, so getView runs again
 * with the new state. Refused taps are reported to the fragment's listener instead.
 */
package com.fennenor.befit.fragments;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

public class CategoryGridItem implements CategoryGridEntry {

    public final String name;
    /**
     * Index into CategoryList and into the fragment's selectedFlags, set from the adapter's loop
     * counter.
     */
    public final int position;
    private final String subtitle;

    private final int iconRes;
    private boolean checked;
	/**
	 * Chosen once at construction; it picks the layout in getView, while toggle() re-checks the
	 * live preference and flags instead.
	 */
	public final boolean offline;
	final CategoryGridAdapter adapter;

    public CategoryGridItem(CategoryGridAdapter parent,int position, boolean offline, String title, String subtitle,
            int icon) {

    	this.adapter = parent;
    	this.position = position;
        this.offline = offline;
        this.name = title;
        this.subtitle = subtitle;
        this.iconRes = icon;
        this.checked = false;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        // A new cell is inflated on every call; convertView is not reused
        if (offline) {
            convertView = inflater.inflate(
                    R.layout.grid_item_categories_2_offline, parent, false);
        } else {
            convertView = inflater.inflate(
                    R.layout.grid_item_categories_2, parent, false);
        }
        CategoryItemHolder holder = (CategoryItemHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new CategoryItemHolder(this.adapter,convertView);
            convertView.setTag(holder);
        }

        holder.iconView.setImageResource(iconRes);
        // The title view shows the subtitle; name is kept for callers and not displayed here.
        holder.titleView.setText(this.subtitle);
        if (this.checked) {
            holder.itemHolder.setActivated(true);
        } else {
            holder.itemHolder.setActivated(false);
        }
        return convertView;
    }

    public void toggle() {

        // Same rule the adapter used at construction, evaluated now: the network-mode preference,
        // or this position's flag in selectedFlags.
        if (PreferenceStore.getInstance(adapter.fragment.getActivity()).getBoolean(
                AppSettings.getInstance().networkModeSetting) ||
                adapter.fragment.selectedFlags[this.position]) {
            this.checked = !this.checked;
            // The redraw calls getView again, which applies the new checked value as the activated
            // state.
            adapter.fragment.gridAdapter.notifyDataSetChanged();
        } else {
            // A tap on a disabled item reports onUnavailableCategoryTapped and forces it unchecked.
            // Without a listener nothing changes.
            if (adapter.fragment.listener != null) {
                adapter.fragment.listener.onUnavailableCategoryTapped();
                this.checked = false;
                adapter.fragment.gridAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getViewType() {
        return CategoryGridEntryType.ITEM.ordinal();
    }

}
