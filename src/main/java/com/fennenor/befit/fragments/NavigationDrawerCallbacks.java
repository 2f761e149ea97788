package com.fennenor.befit.fragments;

/**
 * Implemented by the host to hear of drawer item selection and of the settings button.
 */
public interface NavigationDrawerCallbacks {
	
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationItemSelected(int position);

    void onSettingsSelected();
}
