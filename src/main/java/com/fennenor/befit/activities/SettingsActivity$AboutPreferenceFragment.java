package com.fennenor.befit.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fennenor.befit.R;

/**
 * Fragment holding the about item
 */
public class SettingsActivity$AboutPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This class must stay listed in SettingsActivity.isValidFragment to be opened from a
		// header.
		addPreferencesFromResource(R.xml.prefhead_about);
	}
}
