package com.fennenor.befit.activities;

import android.view.View;

/**
 * Opens the activity's after-days picker when the bound view is clicked.
 */
class ReminderShowClickListener implements View.OnClickListener {
    final ReminderActivity activity;
    ReminderShowClickListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.afterDaysTimePicker.show();
    }
}
