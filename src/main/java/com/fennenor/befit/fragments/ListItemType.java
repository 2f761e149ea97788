/*
 * Row kinds of ItemListAdapter; their ordinals serve as view type numbers.
 */
package com.fennenor.befit.fragments;

public enum ListItemType {
  ITEM
}
