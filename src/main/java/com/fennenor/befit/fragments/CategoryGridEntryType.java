/*
 * Single view type of the category grid; ITEM has ordinal 0.
 */
package com.fennenor.befit.fragments;

public enum CategoryGridEntryType {
    ITEM
}
