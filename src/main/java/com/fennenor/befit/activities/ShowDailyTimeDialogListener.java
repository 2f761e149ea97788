/*
 * Click handler that shows ReminderActivity's dailyTimePicker dialog. The dialog must already be
 * built before the first click.
 */
package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the daily time picker; attached to the daily_time row.
 */
class ShowDailyTimeDialogListener implements View.OnClickListener {
    final ReminderActivity activity;
    ShowDailyTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dailyTimePicker.show();
    }
}
