/*
 * Keeps the birth date preference in step with a PersonalActivity text field. After each edit, the
 * whole current text is written under the birth date setting, not just the changed range, so the
 * store always holds what the field shows.
 */
package com.fennenor.befit.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

/**
 * Stores the typed text on every change.
 */
class BirthTextWatcher implements TextWatcher {

    final PersonalActivity personalActivity;

    BirthTextWatcher(PersonalActivity personalActivity) {
        this.personalActivity = personalActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An emptied field is written as an empty string.
        PreferenceStore.getInstance(personalActivity.getApplicationContext()).setString(AppSettings.getInstance().birthDateSetting, s.toString());
    }
}
