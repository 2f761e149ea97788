/*
 * Immutable holder of an asset's title, short title, category id and position id, stored exactly
 * as passed.
 */
package com.fennenor.befit.model;

public class Asset {
    public final String title;
    public final String shortTitle;
    public final String categoryId;
    public final String positionId;

    public Asset(String title, String shortTitle, String categoryId, String positionId) {
        this.title = title;
        this.shortTitle = shortTitle;
        this.categoryId = categoryId;
        this.positionId = positionId;
    }
}
