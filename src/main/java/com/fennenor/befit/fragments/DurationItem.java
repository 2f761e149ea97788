/*
 * One selectable duration cell: it keeps an id, a title and an icon, and shows its checked state
 * as the activated background. select() and deselect() only change that state and ask the
 * fragment's adapter to redraw; keeping a single choice is left to the click listener. The layout
 * depends on how many categories the fragment received.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

/**
 * One duration cell. checked drives its activated background, and id is the value reported to
 * the host.
 */
public class DurationItem implements DurationEntry {

    final String id;
    private final String title;
	private final int iconRes;
  private boolean checked;
	final DurationsAdapter adapter;

    public DurationItem(DurationsAdapter parent, String id, String title,
            int iconRes) {
    	this.adapter = parent;
        this.id = id;
        this.title = title;
		this.iconRes = iconRes;
        this.checked = false;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        // A new cell is inflated on every call; convertView is not reused
        if (adapter.fragment.categories.length == 1) {
            convertView = inflater.inflate(
                    R.layout.grid_item_durations_single_category, parent,
                    false);
        } else {
            convertView = inflater.inflate(
                    R.layout.grid_item_durations_more_categories, parent,
                    false);
        }
        DurationItemHolder holder = (DurationItemHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new DurationItemHolder(this.adapter,convertView);
            convertView.setTag(holder);
        }

        // The holder is built from the view just inflated, so these views belong to this call's
        // cell.
        holder.iconView.setImageResource(iconRes);
        // The cell shows the title. The id is kept only for reporting.
        holder.titleView.setText(this.title);
        if (this.checked) {
            holder.itemHolder.setActivated(true);
        } else {
            holder.itemHolder.setActivated(false);
        }
        return convertView;
    }

    /**
     * Sets checked without touching other items; with no deselect calls several items could be
     * checked, and getSelectedName returns the first.
     */
    public void select() {
        this.checked = true;

        // The redraw runs getView again, which is when the activated state follows checked.
        adapter.fragment.adapter.notifyDataSetChanged();

    }

    public void deselect() {
        this.checked = false;

        adapter.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int getViewType() {
        return DurationEntryType.ITEM.ordinal();
    }

}
