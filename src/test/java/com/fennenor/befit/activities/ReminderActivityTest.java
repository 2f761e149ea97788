/*
 * Tests the reminder screen's two reminders: a daily one and one some days ahead. Switching either
 * on enables its time controls, stores its flag, and, once a time is picked, arms exactly one RTC
 * alarm. ShadowAlarmManager records that alarm and can fire it at once. Firing posts notification
 * 1, whose tap opens WelcomeActivity, and arms the following alarm. The helpers press dialog
 * buttons and flush the looper, read view texts, and compare an alarm's action and trigger time
 * against a Calendar built for the expected day, hour and minute.
 */
package com.fennenor.befit.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.TestPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppSettings settings = AppSettings.getInstance();
	private PreferenceStore prefs;
	private ShadowAlarmManager alarms;
	private ReminderActivity reminder;

	@Before
	public void startReminders() throws Exception {
		prefs = TestPreferences.fresh();
		// The shadow lists the alarms armed through the real service and can fire them without any
		// waiting.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Built after the store is reset, so the screen opens on the default state: both switches
		// off and a count of 2.
		reminder = Robolectric.buildActivity(ReminderActivity.class).setup().get();
	}

	private static void press(Dialog dialog, int button) {
		((android.app.AlertDialog) dialog).getButton(button).performClick();
		// The button's handler posts work to the main looper, so the looper is flushed before
		// anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) reminder.findViewById(id)).getText().toString();
	}

	/** The only alarm armed, at hour:minute on the day that is days ahead of today. */
	private ScheduledAlarm assertOneAlarm(String action, int days, int hour, int minute) {
		// Requiring exactly one alarm shows that re-arming replaces the earlier alarm rather than
		// adding a second one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The action of the intent saved in the alarm's PendingIntent tells the two reminders
		// apart: "a" for daily, "b" for after days.
		assertEquals(action, shadowOf(alarm.operation).getSavedIntent().getAction());
		Calendar expected = Calendar.getInstance();
		// Builds today plus days at hour:minute:00. The milliseconds of the current moment remain
		// in the Calendar, so the comparison below is made in whole seconds. For example, days 0,
		// hour 14 and minute 5 give today at 14:05:00.
		expected.add(Calendar.DAY_OF_MONTH, days);
		expected.set(Calendar.HOUR_OF_DAY, hour);
		expected.set(Calendar.MINUTE, minute);
		expected.set(Calendar.SECOND, 0);
		assertEquals(expected.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
		return alarm;
	}

	/** Fires the alarm; returns the notification it posts, which opens WelcomeActivity. */
	private Notification fire(ScheduledAlarm alarm) {
		// The shadow sends the alarm's intent, and flushing the looper lets its receiver post the
		// notification.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		// The reminder is expected to post under notification id 1.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return notification;
	}

	@Test
	public void dailyReminderArmsAtItsTimeFiresAndCancels() {
		Switch daily = (Switch) reminder.findViewById(R.id.daily_switcher);
		assertFalse(daily.isChecked());
		assertFalse(reminder.dailyTimeLayout.isEnabled());
		daily.setChecked(true);
		assertTrue(reminder.dailyTimeLayout.isEnabled());
		assertTrue(prefs.getBoolean(settings.dailyEnabledSetting));

		// A time still ahead today: one minute from now
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 1);
		int hour = soon.get(Calendar.HOUR_OF_DAY), minute = soon.get(Calendar.MINUTE);
		// If adding the minute crossed midnight, for example 23:59 becoming 00:00, that time has
		// already passed today, so the alarm is expected tomorrow (day 1).
		int day = soon.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 0 : 1;
		// Cancel, then a later tap opens the dialog again
		reminder.findViewById(R.id.daily_time).performClick();
		// Cancelling first shows that a dismissed picker can be opened again by the next tap.
		press(reminder.dailyTimePicker, DialogInterface.BUTTON_NEGATIVE);
		reminder.findViewById(R.id.daily_time).performClick();
		assertTrue(reminder.dailyTimePicker.isShowing());
		reminder.dailyTimePicker.updateTime(hour, minute);
		press(reminder.dailyTimePicker, DialogInterface.BUTTON_POSITIVE);
		// The shown format pads only the minute: 9:05 shows as "9 : 05" and 14:30 as "14 : 30".
		assertEquals(hour + " : " + (minute > 9 ? "" : "0") + minute, text(R.id.daily_time_value));
		ScheduledAlarm alarm = assertOneAlarm("a", day, hour, minute);

		Notification notification = fire(alarm);
		assertEquals(app.getString(R.string.alarm_notification_daily_notification_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Firing re-arms the same action one day later, and it is still the only alarm.
		assertOneAlarm("a", day + 1, hour, minute);

		// shown as set when the screen opens again
		reminder = Robolectric.buildActivity(ReminderActivity.class).setup().get();
		daily = (Switch) reminder.findViewById(R.id.daily_switcher);
		assertTrue(daily.isChecked());
		assertEquals(hour + " : " + (minute > 9 ? "" : "0") + minute, text(R.id.daily_time_value));

		daily.setChecked(false);
		// Switching off removes the armed alarm, not only the flag.
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertFalse(prefs.getBoolean(settings.dailyEnabledSetting));
		assertFalse(reminder.dailyTimeLayout.isEnabled());
	}

	@Test
	public void afterDaysReminderArmsTheChosenDaysAheadAndFires() {
		// The count defaults to "2", so the first alarm is expected two days ahead.
		assertEquals("2", text(R.id.after_days_count_value));
		((Switch) reminder.findViewById(R.id.after_days_switcher)).setChecked(true);
		assertTrue(reminder.afterDaysTimeLayout.isEnabled());
		assertTrue(reminder.afterDaysCountLayout.isEnabled());

		reminder.findViewById(R.id.after_days_time).performClick();
		press(reminder.afterDaysTimePicker, DialogInterface.BUTTON_NEGATIVE);
		reminder.findViewById(R.id.after_days_time).performClick();
		assertTrue(reminder.afterDaysTimePicker.isShowing());
		reminder.afterDaysTimePicker.updateTime(20, 30);
		press(reminder.afterDaysTimePicker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("20 : 30", text(R.id.after_days_value));
		// The default count of 2 and the picked 20:30 give an alarm two days from today.
		assertOneAlarm("b", 2, 20, 30);

		// the count re-arms at the time just set
		reminder.findViewById(R.id.after_days_count).performClick();
		assertTrue(reminder.afterDaysCountPicker.isShowing());
		((NumberPicker) reminder.afterDaysCountPicker.findViewById(R.id.picker)).setValue(5);
		press(reminder.afterDaysCountPicker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("5", text(R.id.after_days_count_value));
		// The new count re-arms at once: 5 days ahead, still at 20:30.
		ScheduledAlarm alarm = assertOneAlarm("b", 5, 20, 30);

		Notification notification = fire(alarm);
		assertEquals(app.getString(R.string.alarm_notification_after_days_notification_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// After firing, the next alarm is 10 days from today, not 5. The next interval is counted
		// from the fired alarm's own trigger time (5 + 5), not from the moment of firing.
		assertOneAlarm("b", 10, 20, 30);
	}
}
