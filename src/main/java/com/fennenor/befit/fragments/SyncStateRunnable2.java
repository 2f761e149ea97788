package com.fennenor.befit.fragments;

/**
 * Runs syncState on the fragment's drawer toggle when posted.
 */
class SyncStateRunnable2 implements Runnable {

	final NavigationDrawerFragment fragment;
    SyncStateRunnable2(NavigationDrawerFragment parent) {
		this.fragment = parent;
	}

	@Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
