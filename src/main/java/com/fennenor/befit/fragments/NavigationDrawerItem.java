/*
 * One navigation drawer row with a normal and a selected icon-and-text-colour pair. select() and
 * deselect() swap which pair is current and ask the adapter reached through controller.owner to
 * redraw; getView then inflates a fresh row and applies the current pair together with the title.
 */
package com.fennenor.befit.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenor.befit.R;

public class NavigationDrawerItem implements DrawerEntry {

    private final String title;

    private final int icon;

    /**
     * Icon shown now; starts as the normal icon and is switched by select() and deselect().
     */
    private int currentIcon;

    private final int textColor;

    /**
     * Text colour shown now, switched together with currentIcon.
     */
    private int currentTextColor;

    private final int selectedIcon;

    private final int selectedTextColor;

    final NavigationAdapter controller;

    public NavigationDrawerItem(NavigationAdapter parent, String title,
            int iconRes, int selectedIconRes, int textColor,
            int selectedTextColor) {
        this.controller = parent;
        this.title = title;
        this.icon = iconRes;
        this.selectedIcon = selectedIconRes;
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
        this.currentIcon = iconRes;
        this.currentTextColor = textColor;
    }

    @Override
    public int getViewType() {
        return DrawerEntryType.ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView,
            ViewGroup parent) {

        // A new row is inflated on every call; convertView is not reused
        convertView = inflater.inflate(R.layout.list_item_navigation_drawer,
                parent, false);
        NavigationDrawerItemHolder holder = (NavigationDrawerItemHolder) convertView
                .getTag();
        if (holder == null) {
            holder = new NavigationDrawerItemHolder(this.controller,
                    convertView);
            convertView.setTag(holder);
        }

        holder.iconView.setImageResource(currentIcon);
        holder.titleView.setTextColor(currentTextColor);
        holder.titleView.setText(title);
        // The container looked up by id is hidden on every render, whatever the selection state.
        holder.itemHolder.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Only the stored pair changes here. The row shows it after the redraw requested through
     * controller.owner.adapter.
     */
    public void select() {
        currentIcon = selectedIcon;
        currentTextColor = selectedTextColor;
        controller.owner.adapter.notifyDataSetChanged();
    }

    /**
     * Restores the pair the constructor set, then requests a redraw so getView applies it.
     */
    public void deselect() {
        currentIcon = icon;
        currentTextColor = textColor;
        controller.owner.adapter.notifyDataSetChanged();
    }

}
