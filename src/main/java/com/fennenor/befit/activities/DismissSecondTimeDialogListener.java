/*
 * Button handler for ReminderActivity's after-days time dialog. It dismisses the dialog held in
 * afterDaysTimePicker for any button, because which is ignored.
 */
package com.fennenor.befit.activities;

import android.content.DialogInterface;

/**
 * Dismisses the after-days time dialog, which can then be shown again.
 */
class DismissSecondTimeDialogListener implements DialogInterface.OnClickListener {
    final ReminderActivity activity;
    DismissSecondTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.afterDaysTimePicker.dismiss();
    }
}
