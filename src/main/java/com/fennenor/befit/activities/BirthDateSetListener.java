/*
 * Formats the date chosen in the activity's birth date dialog into its birth label whenever a
 * dialog button fires this listener, without storing it anywhere.
 */
package com.fennenor.befit.activities;

import android.content.DialogInterface;

import com.fennenor.befit.R;

class BirthDateSetListener implements DialogInterface.OnClickListener {

    final PersonalActivity personalActivity;

    BirthDateSetListener(PersonalActivity personalActivity) {
        this.personalActivity = personalActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {

        String[] months = this.personalActivity.getResources().getStringArray(
                R.array.values_months_personal_activity_birth);

        // Month names are indexed by the picker's zero-based month, so 5 March 1990 shows day 5,
        // then months[2], then 1990.
        this.personalActivity.birthText.setText(
                String.valueOf(this.personalActivity.birthDialog.getDatePicker().getDayOfMonth()) + " " + months[personalActivity.birthDialog.getDatePicker().getMonth()] + ", " + String.valueOf(this.personalActivity.birthDialog.getDatePicker().getYear())
        );
    }
}
