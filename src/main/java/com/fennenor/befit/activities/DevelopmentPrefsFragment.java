/*
 * Shows the development settings screen by loading its XML preference resource into a legacy
 * preference fragment when the fragment is created.
 */
package com.fennenor.befit.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fennenor.befit.R;

/** Development preferences fragment */
public class DevelopmentPrefsFragment extends PreferenceFragment {
    @Override public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        addPreferencesFromResource(R.xml.prefhead_development);
    }
}
