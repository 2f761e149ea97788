/*
 * Arms, disarms and re-arms the two one-shot alarms through AlarmManager, using AlarmIntents for
 * the pending intents and stored times. Every arming also writes the time it used, and the enabled
 * flags record whether each alarm is on. rescheduleAlarms reads those flags and times to restore
 * both alarms, and scheduleNextAlarm moves a fired alarm forward by one period. Type 1 advances by
 * one day and type 2 by the stored after-days count.
 */
package com.fennenor.befit.alarm;

import android.app.AlarmManager;
import android.content.Context;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;

import java.util.Calendar;

public abstract class AlarmScheduler {

    public static void cancelAlarm(Context context, int alarmType) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling clears the enabled flag too, so a later rescheduleAlarms keeps the alarm off;
        // the saved time is left in place.
        if (alarmType == 1) {
            alarmManager.cancel(AlarmIntents.buildAlarmIntent(context, 1));
            PreferenceStore.getInstance(context).setBoolean(
                    AppSettings.getInstance().dailyEnabledSetting, false);
        } else if (alarmType == 2) {
            alarmManager.cancel(AlarmIntents.buildAlarmIntent(context, 2));
            PreferenceStore.getInstance(context).setBoolean(
                    AppSettings.getInstance().afterDaysEnabledSetting, false);
        }
    }

    public static void scheduleAlarm(Context context, int alarmType, Calendar calendar) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The caller's calendar is changed in place and then saved as the alarm time.
        if (alarmType == 1) {

            // a time already passed today moves to tomorrow
            calendar.set(Calendar.SECOND, 0);
            final Calendar now = Calendar.getInstance();
            if (calendar.getTimeInMillis() < now.getTimeInMillis())
                calendar.add(Calendar.DAY_OF_MONTH, 1);

            // RTC uses wall-clock time and does not wake the device; set fires once, so the next
            // firing is armed from Receiver.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                    AlarmIntents.buildAlarmIntent(context, 1));

            AlarmIntents.saveAlarmTime(context, 1, calendar);

            PreferenceStore.getInstance(context).setBoolean(
                    AppSettings.getInstance().dailyEnabledSetting, true);

        } else if (alarmType == 2) {

            // The count is added to the given calendar, not to now: a Monday 18:00 calendar with a
            // count of 3 becomes Thursday 18:00, and unlike type 1 there is no past-time check.
            calendar.add(Calendar.DAY_OF_MONTH,
                    Integer.parseInt(PreferenceStore.getInstance(context).getString(
                            AppSettings.getInstance().afterDaysCountSetting)));
            calendar.set(Calendar.SECOND, 0);

            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
                    AlarmIntents.buildAlarmIntent(context, 2));

            AlarmIntents.saveAlarmTime(context, 2, calendar);

            PreferenceStore.getInstance(context).setBoolean(
                    AppSettings.getInstance().afterDaysEnabledSetting, true);
        }
    }

    public static void rescheduleAlarms(Context context, boolean resetAlarmDays) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (PreferenceStore.getInstance(context).getBoolean(AppSettings.getInstance().dailyEnabledSetting)) {

            Calendar savedCalendar = AlarmIntents.loadAlarmTime(context, 1);
            final Calendar now = Calendar.getInstance();
            // A saved time in the past is rebuilt on today's date with its hour and minute; for a
            // saved 07:30 read at 09:00, today's 07:30 has also passed, so the alarm moves to
            // 07:30 tomorrow and that time is saved.
            if (savedCalendar.getTimeInMillis() < now.getTimeInMillis()) {

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
                newCalendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE));
                newCalendar.set(Calendar.SECOND, 0);

                now.setTimeInMillis(System.currentTimeMillis());

                if (newCalendar.getTimeInMillis() < now.getTimeInMillis())
                    newCalendar.add(Calendar.DAY_OF_MONTH, 1);

                alarmManager.set(AlarmManager.RTC, newCalendar.getTimeInMillis(),
                        AlarmIntents.buildAlarmIntent(context, 1));

                AlarmIntents.saveAlarmTime(context, 1, newCalendar);
            } else {
                // A future saved time is re-armed as it is and not saved again, since it has not
                // changed.
                savedCalendar.set(Calendar.SECOND, 0);

                alarmManager.set(AlarmManager.RTC, savedCalendar.getTimeInMillis(),
                        AlarmIntents.buildAlarmIntent(context, 1));
            }
        } else {
            // A disabled alarm is cancelled in case a pending one is still registered.
            alarmManager.cancel(AlarmIntents.buildAlarmIntent(context, 1));
        }

        if (PreferenceStore.getInstance(context).getBoolean(AppSettings.getInstance().afterDaysEnabledSetting)) {

            Calendar savedCalendar = AlarmIntents.loadAlarmTime(context, 2);
            final Calendar now = Calendar.getInstance();

            // resetAlarmDays restarts the countdown from today even when the saved time is still
            // ahead: a saved 20:00 with a count of 2, reset on Tuesday at 10:00, gives Thursday
            // 20:00.
            if (savedCalendar.getTimeInMillis() < now.getTimeInMillis() || resetAlarmDays) {

                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(Calendar.HOUR_OF_DAY, savedCalendar.get(Calendar.HOUR_OF_DAY));
                newCalendar.set(Calendar.MINUTE, savedCalendar.get(Calendar.MINUTE));
                newCalendar.set(Calendar.SECOND, 0);

                newCalendar.add(Calendar.DAY_OF_MONTH,
                        Integer.parseInt(PreferenceStore.getInstance(context).getString(
                                AppSettings.getInstance().afterDaysCountSetting)));

                alarmManager.set(AlarmManager.RTC, newCalendar.getTimeInMillis(),
                        AlarmIntents.buildAlarmIntent(context, 2));

                AlarmIntents.saveAlarmTime(context, 2, newCalendar);
            } else {
                savedCalendar.set(Calendar.SECOND, 0);

                alarmManager.set(AlarmManager.RTC, savedCalendar.getTimeInMillis(),
                        AlarmIntents.buildAlarmIntent(context, 2));
            }
        } else {
            alarmManager.cancel(AlarmIntents.buildAlarmIntent(context, 2));
        }
    }

    public static void scheduleNextAlarm(Context context, int alarmType) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (alarmType == 1) {
            // Adds the period to the saved time, not to the current time, so a saved Monday 07:30
            // becomes Tuesday 07:30 whenever the firing was handled.
            Calendar c = AlarmIntents.loadAlarmTime(context, 1);
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.SECOND, 0);

            alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(),
                    AlarmIntents.buildAlarmIntent(context, 1));

            AlarmIntents.saveAlarmTime(context, 1, c);
        } else if (alarmType == 2) {
            Calendar c = AlarmIntents.loadAlarmTime(context, 2);
            // The after-days alarm moves by the stored count each time, so a count of 3 turns a
            // saved day 10 into day 13 at the same hour.
            c.add(Calendar.DAY_OF_MONTH,
                    Integer.parseInt(PreferenceStore.getInstance(context).getString(
                            AppSettings.getInstance().afterDaysCountSetting)));
            c.set(Calendar.SECOND, 0);

            alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(),
                    AlarmIntents.buildAlarmIntent(context, 2));

            AlarmIntents.saveAlarmTime(context, 2, c);
        }
    }
}
