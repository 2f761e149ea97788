/*
 * Builds the pending intents behind the two alarm kinds and keeps each kind's scheduled time in
 * the preference store. Type 1 is the daily alarm and type 2 the after-days alarm; any other type
 * gets null intents, stores nothing and loads the current time. Broadcast intents go to Receiver
 * with action a or b, and activity intents open WelcomeActivity from the notification. Each type's
 * time lives in five string settings, so saveAlarmTime must run for a type before loadAlarmTime
 * reads it.
 */
package com.fennenor.befit.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.activities.WelcomeActivity;

import java.util.Calendar;

public abstract class AlarmIntents {

    public static PendingIntent buildAlarmIntent(Context context, int alarmType) {

        PendingIntent alarmIntent = null;
        // A PendingIntent built with the same component, action and request code matches an
        // earlier one, which is what lets AlarmScheduler cancel an alarm with a freshly built
        // intent.
        Intent intent = new Intent(context, Receiver.class);

        if (alarmType == 1) {
            // The action tells Receiver which alarm fired, and the distinct request codes keep the
            // two pending intents apart.
            intent.setAction("a");
            alarmIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
        } else if (alarmType == 2) {
            intent.setAction("b");
            alarmIntent = PendingIntent.getBroadcast(context, 2, intent, 0);
        }

        return alarmIntent;
    }

    public static void saveAlarmTime(Context context, int alarmType, Calendar calendar) {

        int year = calendar.get(Calendar.YEAR);
        // MONTH is Calendar's zero-based month, so March is stored as 2 and loadAlarmTime sets it
        // back unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Each field is stored as its decimal string; seconds and milliseconds are not kept.
        if (alarmType == 1) {
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().dailyYearSetting, String.valueOf(year));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().dailyMonthSetting, String.valueOf(month));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().dailyDaySetting, String.valueOf(day));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().dailyHourSetting, String.valueOf(hour));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().dailyMinuteSetting, String.valueOf(minute));
        } else if (alarmType == 2) {
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().afterDaysYearSetting, String.valueOf(year));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().afterDaysMonthSetting, String.valueOf(month));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().afterDaysDaySetting, String.valueOf(day));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().afterDaysHourSetting, String.valueOf(hour));
            PreferenceStore.getInstance(context).setString(AppSettings.getInstance().afterDaysMinuteSetting, String.valueOf(minute));
        }
    }

    public static PendingIntent buildActivityIntent(Context context, int alarmType) {

        PendingIntent alarmIntent = null;

        // Both types open the same activity, and only the request code keeps the two pending
        // intents separate.
        if (alarmType == 1)
            alarmIntent = PendingIntent.getActivity(context, 1,
                    new Intent(context, WelcomeActivity.class), 0);
        else if (alarmType == 2)
            alarmIntent = PendingIntent.getActivity(context, 2,
                    new Intent(context, WelcomeActivity.class), 0);

        return alarmIntent;
    }

    public static Calendar loadAlarmTime(Context context, int alarmType) {

        // Starts from the current time, so an unknown type returns now and the second and
        // millisecond fields are never replaced: loading a saved 07:30 at 12:00:45.123 gives
        // 07:30:45.123 on the saved date, which is why callers reset SECOND.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        if (alarmType == 1) {
            // Integer.parseInt throws NumberFormatException if the setting holds no number, so
            // this needs a saved time for this type.
            year = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().dailyYearSetting));
            month = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().dailyMonthSetting));
            day = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().dailyDaySetting));
            hour = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().dailyHourSetting));
            minute = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().dailyMinuteSetting));
        } else if (alarmType == 2) {
            year = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().afterDaysYearSetting));
            month = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().afterDaysMonthSetting));
            day = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().afterDaysDaySetting));
            hour = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().afterDaysHourSetting));
            minute = Integer.parseInt(PreferenceStore.getInstance(context).getString(
                    AppSettings.getInstance().afterDaysMinuteSetting));
        }

        // Fields are set one by one on the same Calendar, which resolves them together when its
        // time is next read.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);

        return c;
    }
}
