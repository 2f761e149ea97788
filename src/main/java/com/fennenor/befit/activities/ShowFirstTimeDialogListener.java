package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the day count picker; attached to the after_days_count row.
 */
class ShowFirstTimeDialogListener implements View.OnClickListener {
    final ReminderActivity activity;
    ShowFirstTimeDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.afterDaysCountPicker.show();
    }
}
