/*
 * Click handler that shows the picker held in ReminderActivity's afterDaysCountPicker field. The
 * picker must already be built when the row is clicked.
 */
package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the day count picker; attached to the after_days_count row.
 */
class ShowAfterDaysCountDialogListener implements View.OnClickListener {
    final ReminderActivity activity;
    ShowAfterDaysCountDialogListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.afterDaysCountPicker.show();
    }
}
