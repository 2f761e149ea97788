/*
 * Calls syncState on the fragment's drawerToggle each time it runs, reading the field at run time
 * rather than at construction.
 */
package com.fennenor.befit.fragments;

/**
 * Runs syncState on the fragment's drawer toggle when posted.
 */
class DrawerSyncStateRunnable implements Runnable {

	final NavigationDrawerFragment fragment;
    DrawerSyncStateRunnable(NavigationDrawerFragment parent) {
		this.fragment = parent;
	}

	@Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
