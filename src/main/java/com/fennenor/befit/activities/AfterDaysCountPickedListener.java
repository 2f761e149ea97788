/*
 * Handles a value picked in ReminderActivity's after-days count picker. It writes the value to the
 * preference store, builds a time from the stored after-days hour and minute, reschedules alarm
 * type 2 at that time, and then shows the value on the count label.
 */
package com.fennenor.befit.activities;

import android.widget.NumberPicker;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.alarm.AlarmScheduler;
import com.fennenor.befit.f.OnNumberPickedListener;

import java.util.Calendar;

/**
 * Stores the picked number and reschedules the reminder alarm for the saved hour and minute.
 */
class AfterDaysCountPickedListener implements OnNumberPickedListener {
    final ReminderActivity activity;
    AfterDaysCountPickedListener(final ReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumberPicked(NumberPicker picker, int newValue) {
        // The count is stored as a decimal string, so 7 becomes "7". It is written before the hour
        // and minute are read, so it stays saved even when the parsing below throws.
        PreferenceStore.getInstance(activity.getApplicationContext()).setString(AppSettings.getInstance().afterDaysCountSetting, String.valueOf(newValue));
        // Starts from the current date and time and replaces only the hour and minute, so seconds
        // and milliseconds keep their current values.
        Calendar calendar = Calendar.getInstance();
        // A non-numeric stored hour or minute makes parseInt throw, so no alarm is scheduled and
        // the label is not updated.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(PreferenceStore.getInstance(activity.getApplicationContext()).getString(AppSettings.getInstance().afterDaysHourSetting)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(PreferenceStore.getInstance(activity.getApplicationContext()).getString(AppSettings.getInstance().afterDaysMinuteSetting)));
        AlarmScheduler.scheduleAlarm(activity.getApplicationContext(), 2, calendar);
        // The label is set last, so it changes only after the alarm call has returned.
        activity.afterDaysCountValue.setText(String.valueOf(newValue));
    }
}
