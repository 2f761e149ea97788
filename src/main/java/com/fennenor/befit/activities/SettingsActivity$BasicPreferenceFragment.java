package com.fennenor.befit.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fennenor.befit.R;

/**
 * Fragment holding the basic preferences header
 */
public class SettingsActivity$BasicPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be loaded before findPreference, which returns null for keys not
		// yet added.
		addPreferencesFromResource(R.xml.prefhead_basic);

		// Bind the summaries of these preferences to their values.

		SettingsActivity.bindPreferenceSummary(findPreference("application_language"));

		SettingsActivity.bindPreferenceSummary(findPreference("prefered_network"));

		SettingsActivity.bindPreferenceSummary(findPreference("preferred_storage"));
	}
}
