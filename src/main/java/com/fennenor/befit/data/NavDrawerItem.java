/*
 * Immutable pair of a drawable resource id and a title, shown as one row by NavDrawerAdapter.
 */
package com.fennenor.befit.data;

public class NavDrawerItem {
    private final int iconRes;
    private final String title;

    public NavDrawerItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
