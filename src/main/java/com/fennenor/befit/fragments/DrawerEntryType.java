/*
 * Drawer row kinds; NavigationDrawerItem reports ITEM, whose ordinal is 1.
 */
package com.fennenor.befit.fragments;

public enum DrawerEntryType {
	HEADER, ITEM
}
