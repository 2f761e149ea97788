package com.fennenor.befit.activities;

import android.content.DialogInterface;

/**
 * Hides the daily time dialog, keeping it to be shown again.
 */
class DismissFirstTimeDialogListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;
    DismissFirstTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dailyTimePicker.hide();
    }
}
