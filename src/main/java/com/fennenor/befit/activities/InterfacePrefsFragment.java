/*
 * Builds the interface settings screen from its XML resource, then passes the percent, date and
 * time preferences to SettingsActivity.bindPreferenceSummary. The resource must be added first, or
 * findPreference finds nothing.
 */
package com.fennenor.befit.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fennenor.befit.R;

/** Interface preferences fragment */
public class InterfacePrefsFragment extends PreferenceFragment {
    @Override public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        addPreferencesFromResource(R.xml.prefhead_interface);
        SettingsActivity.bindPreferenceSummary(findPreference("percent"));
        SettingsActivity.bindPreferenceSummary(findPreference("date"));
        SettingsActivity.bindPreferenceSummary(findPreference("time"));
    }
}
