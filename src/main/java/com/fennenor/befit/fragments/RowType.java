package com.fennenor.befit.fragments;

/**
 * Enumeration of the types of rows the history list can show.
 */
public enum RowType
{
	/**
	 * The ordinal is the view type; each added constant raises getViewTypeCount.
	 */
	ITEM,
	
}// RowType
