/*
 * Reacts to the first reminder switch in ReminderActivity. It enables or disables the daily time
 * row, then either schedules alarm type 1 again or cancels it.
 */
package com.fennenor.befit.activities;

import android.widget.CompoundButton;

import com.fennenor.befit.alarm.AlarmIntents;
import com.fennenor.befit.alarm.AlarmScheduler;

/**
 * Switches alarm type 1 on (at its stored time) or off, and enables its rows to match.
 */
class ReminderFirstToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ReminderActivity activity;
    ReminderFirstToggleListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The row is updated before any alarm call, so it follows the switch even if scheduling
        // throws.
        activity.dailyTimeLayout.setEnabled(isChecked);
        if (isChecked) {
            // Turning the switch on reuses the time returned by AlarmIntents.loadAlarmTime for
            // type 1 and does not ask for a new one.
            AlarmScheduler.scheduleAlarm(activity.getApplicationContext(), 1, AlarmIntents.loadAlarmTime(activity.getApplicationContext(), 1));
        } else {
            AlarmScheduler.cancelAlarm(activity.getApplicationContext(), 1);
        }
    }
}
