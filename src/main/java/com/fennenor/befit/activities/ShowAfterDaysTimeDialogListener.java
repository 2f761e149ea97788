/*
 * Click handler that shows ReminderActivity's afterDaysTimePicker dialog. The dialog must already
 * be built when the view is clicked.
 */
package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the activity's after-days picker when the bound view is clicked.
 */
class ShowAfterDaysTimeDialogListener implements View.OnClickListener {
    final ReminderActivity activity;
    ShowAfterDaysTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.afterDaysTimePicker.show();
    }
}
