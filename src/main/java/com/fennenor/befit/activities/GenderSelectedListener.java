/*
 * Reacts to a choice in the activity's gender spinner by saving the chosen position and showing
 * the matching label in the gender text.
 */
package com.fennenor.befit.activities;

import android.view.View;
import android.widget.AdapterView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

class GenderSelectedListener implements AdapterView.OnItemSelectedListener {

    final PersonalActivity personalActivity;

    GenderSelectedListener(PersonalActivity personalActivity) {
        this.personalActivity = personalActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        String[] values = this.personalActivity.getResources().getStringArray(
                R.array.personal_activity_picker_personal_gender_values);

        // The label array must line up with the spinner entries, since pos indexes it directly.
        String valueSelected = values[pos];

        // The position index, not the label, is stored, so the second entry is saved as the string
        // 1.
        PreferenceStore
                .getInstance(this.personalActivity.getApplicationContext())
                .setString(AppSettings.getInstance().genderSetting, String.valueOf(pos));

        this.personalActivity.genderText.setText(valueSelected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
