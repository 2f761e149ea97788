/*
 * Button handler for ReminderActivity's daily time dialog. It dismisses the dialog held in
 * dailyTimePicker, whichever button was pressed, because which is ignored.
 */
package com.fennenor.befit.activities;

import android.content.DialogInterface;

/**
 * Dismisses the daily time dialog, which can then be shown again.
 */
class DismissFirstTimeDialogListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;
    DismissFirstTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dailyTimePicker.dismiss();
    }
}
