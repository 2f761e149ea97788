/*
 * Opens the activity's birth date dialog when the attached view is clicked; the dialog must
 * already exist by then.
 */
package com.fennenor.befit.activities;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {

    final PersonalActivity personalActivity;

    ShowDialogListener(PersonalActivity personalActivity) {
        this.personalActivity = personalActivity;
    }

    @Override
    public void onClick(View view) {
        this.personalActivity.birthDialog.show();
    }
}
