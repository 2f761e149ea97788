package com.fennenor.befit.activities;

import android.preference.ListPreference;
import android.preference.Preference;

/** A preference bind of the value and set summary */
final class PreferenceSummaryChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Always returns true, so every change is accepted and saved; this listener only updates the
     * summary text.
     */
    @Override public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in the preference’s 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // A value not in the list gives -1, which clears the summary instead of indexing out
            // of range.
            int index = listPreference.findIndexOfValue(stringValue);
            // Set the summary to reflect the new value.
            preference.setSummary(index >= 0? listPreference.getEntries()[index]: null);
        } else {
            // For all other preferences, set the summary to the value’s simple string representation.
            preference.setSummary(stringValue);
        }
        return true;
    }
}
