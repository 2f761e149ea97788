/*
 * Forwards a click on its view to the activity's gender spinner, so tapping that view opens the
 * spinner's choices.
 */
package com.fennenor.befit.activities;

import android.view.View;

class TriggerClickListener implements View.OnClickListener {

    final PersonalActivity personalActivity;

    TriggerClickListener(PersonalActivity personalActivity) {
        this.personalActivity = personalActivity;
    }

    @Override
    public void onClick(View v) {
        this.personalActivity.genderSpinner.performClick();
    }
}
