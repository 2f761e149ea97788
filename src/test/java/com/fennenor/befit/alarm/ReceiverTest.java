/*
 * Robolectric tests of reminder alarms, read back from the shadow AlarmManager instead of being
 * fired. One test stores two enabled reminder times, sends BOOT_COMPLETED and expects both alarms
 * armed. The other schedules a daily time already past and expects it a day later, with its flags
 * stored. fresh() runs before each test, so each test gets a fresh preference store and the
 * shadow.
 */
package com.fennenor.befit.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.TestPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppSettings settings = AppSettings.getInstance();
	private PreferenceStore prefs;
	private ShadowAlarmManager alarms;

	@Before
	public void fresh() throws Exception {
		prefs = TestPreferences.fresh();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Seconds are zeroed but milliseconds are kept: called at 10:15:42.300 with 1, it gives
	 * 10:16:00.300, which is why results are compared after dividing by 1000.
	 */
	private static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	@Test
	public void afterRebootTheEnabledRemindersAreArmedAgain() {
		// Stored before the reboot: daily enabled, last armed yesterday for a minute from now;
		// after-days enabled with a time still ahead; nothing armed any more.
		Calendar daily = minutesFromNow(1);
		// Dated yesterday, the saved instant is in the past, so the assertion below holds only if
		// its hour and minute are reused.
		daily.add(Calendar.DAY_OF_MONTH, -1);
		AlarmIntents.saveAlarmTime(app, 1, daily);
		prefs.setBoolean(settings.dailyEnabledSetting, true);
		Calendar afterDays = minutesFromNow(3 * 24 * 60);
		AlarmIntents.saveAlarmTime(app, 2, afterDays);
		prefs.setBoolean(settings.afterDaysEnabledSetting, true);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the
		// alarms are read.
		shadowOf(Looper.getMainLooper()).idle();

		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(2, armed.size());
		for (ScheduledAlarm alarm : armed) {
			String action = shadowOf(alarm.operation).getSavedIntent().getAction();
			// daily: the stored hour and minute, moved to the next time they come (a minute from now)
			long expected = "a".equals(action) ? minutesFromNow(1).getTimeInMillis() : afterDays.getTimeInMillis();
			assertEquals(expected / 1000, alarm.getTriggerAtMs() / 1000);
		}
	}

	@Test
	public void aDailyTimeAlreadyPastIsArmedForTomorrow() {
		Calendar past = minutesFromNow(-1);
		AlarmScheduler.scheduleAlarm(app, 1, past);
		Calendar tomorrow = minutesFromNow(-1);
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// At 10:15:42 the past time is 10:14:00, so the alarm is expected at 10:14:00 tomorrow.
		assertEquals(tomorrow.getTimeInMillis() / 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs() / 1000);
		assertTrue(prefs.getBoolean(settings.dailyEnabledSetting));
		// The day is stored as day-of-month text, so after a month's last day the expected value
		// is "1".
		assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), prefs.getString(settings.dailyDaySetting));
	}
}
