package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the daily time picker; attached to the daily_time row.
 */
class ShowSecondTimeDialogListener implements View.OnClickListener {
    final ReminderActivity activity;
    ShowSecondTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dailyTimePicker.show();
    }
}
