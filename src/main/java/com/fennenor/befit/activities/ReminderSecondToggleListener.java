/*
 * Reacts to the second reminder switch in ReminderActivity. It enables or disables both the
 * after-days time row and the count row, then schedules alarm type 2 again or cancels it.
 */
package com.fennenor.befit.activities;

import android.widget.CompoundButton;

import com.fennenor.befit.alarm.AlarmIntents;
import com.fennenor.befit.alarm.AlarmScheduler;

/**
 * Switches alarm type 2 on (at its stored time) or off, and enables its rows to match.
 */
class ReminderSecondToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ReminderActivity activity;
    ReminderSecondToggleListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.afterDaysTimeLayout.setEnabled(isChecked);
        // Both rows follow the switch together and are set before any alarm call.
        activity.afterDaysCountLayout.setEnabled(isChecked);
        if (isChecked) {
            // Turning the switch on reuses the time returned by AlarmIntents.loadAlarmTime for
            // type 2.
            AlarmScheduler.scheduleAlarm(activity.getApplicationContext(), 2, AlarmIntents.loadAlarmTime(activity.getApplicationContext(), 2));
        } else {
            AlarmScheduler.cancelAlarm(activity.getApplicationContext(), 2);
        }
    }
}
