/*
 * Builds the training settings screen from its XML resource, then passes four preferences to
 * SettingsActivity.bindPreferenceSummary: the three before_ timing keys and speech_language.
 * Adding the resource comes first because findPreference only finds preferences already loaded.
 */
package com.fennenor.befit.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fennenor.befit.R;

/** Training preferences fragment */
public class TrainingPrefsFragment extends PreferenceFragment {
    @Override public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        addPreferencesFromResource(R.xml.prefhead_training);
        SettingsActivity.bindPreferenceSummary(findPreference("before_exercise_start_from"));
        SettingsActivity.bindPreferenceSummary(findPreference("before_exercise_finish_from"));
        SettingsActivity.bindPreferenceSummary(findPreference("before_other_side_start_from"));
        SettingsActivity.bindPreferenceSummary(findPreference("speech_language"));
    }
}
