/*
 * Takes the time chosen in ReminderActivity's after-days time dialog, schedules alarm type 2 at
 * that hour and minute of the current day, and writes the time to afterDaysValue.
 */
package com.fennenor.befit.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.fennenor.befit.alarm.AlarmScheduler;

import java.util.Calendar;

/**
 * Schedules alarm type 2 at the picked time and shows it as "H : MM".
 */
class SecondReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ReminderActivity activity;
    SecondReminderTimeSetListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Seconds and milliseconds keep the current time's values, because only hour and minute
        // are replaced.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        AlarmScheduler.scheduleAlarm(activity.getApplicationContext(), 2, calendar);
        // Minutes below 10 get a leading zero but hours do not, so 9:07 shows as "9 : 07" and
        // 21:45 as "21 : 45".
        activity.afterDaysValue.setText(String.valueOf(hourOfDay) + " : " + (minute > 9 ? String.valueOf(minute) : "0"+String.valueOf(minute)));
    }
}
