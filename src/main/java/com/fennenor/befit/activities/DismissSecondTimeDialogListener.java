package com.fennenor.befit.activities;

import android.content.DialogInterface;

/**
 * Hides the after-days time dialog, keeping it to be shown again.
 */
class DismissSecondTimeDialogListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;
    DismissSecondTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.afterDaysTimePicker.hide();
    }
}
