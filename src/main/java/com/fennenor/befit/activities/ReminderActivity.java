/*
 * Builds the reminder settings screen for two alarms: id 1 is the daily reminder and id 2 is the
 * reminder after some days. For each, onCreate reads the stored enabled flag. It then takes a
 * time: the saved alarm time when enabled, or the current time, which is saved and has its alarm
 * cancelled, when disabled. It uses that time to preset the switch, a time picker dialog, a
 * clickable row and an "H : MM" label. The after-days reminder also gets a day-count picker and
 * row, both filled from the stored count setting.
 */
package com.fennenor.befit.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.alarm.AlarmIntents;
import com.fennenor.befit.alarm.AlarmScheduler;
import com.fennenor.befit.f.NumberPickerDialog;

import java.util.Calendar;

/**
 * Access to the reminders screen.
 * 
 * <p> The user can set up daily reminders and reminders after some days having passed.
 */
public class ReminderActivity extends Activity {
	
	/**
	 * Each switch starts out showing its reminder's stored enabled flag.
	 */
	private Switch dailySwitch;
	private Switch afterDaysSwitch;

	RelativeLayout dailyTimeLayout;
	RelativeLayout afterDaysTimeLayout;
	RelativeLayout afterDaysCountLayout;

	TextView dailyTimeValue;
	TextView afterDaysValue;
	TextView afterDaysCountValue;
	
	/**
	 * Both dialogs open at the hour and minute shown in their row; the final false argument
	 * selects the 12-hour picker layout.
	 */
	TimePickerDialog dailyTimePicker;
	TimePickerDialog afterDaysTimePicker;
	/** Dialog for the number of days */
	NumberPickerDialog afterDaysCountPicker;
	

	/**
	 * Set to true at the start of onCreate and back to false at its end, so it reads true only
	 * while the views are being wired.
	 */
	boolean initializing;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_reminder);

		initializing = true;

		boolean enabled;
		Calendar calendar; 
		
		// Determine current status
		enabled = PreferenceStore.getInstance(this).getBoolean(AppSettings.getInstance().dailyEnabledSetting);

		// When disabled, the current time is stored as alarm 1's time and any scheduled alarm 1 is
		// cancelled, so a disabled reminder keeps a time but no pending alarm.
		if (enabled) {
			// If enabled, retrieve previous setting
			calendar = AlarmIntents.loadAlarmTime(getApplicationContext(), 1);
		} else {
			// Otherwise, use default
			calendar = Calendar.getInstance();
			AlarmIntents.saveAlarmTime(this, 1, calendar);
			AlarmScheduler.cancelAlarm(this, 1);
		}

		dailySwitch = (Switch)findViewById(R.id.daily_switcher);

		// The state is set before the listener is attached, so this initial value never reaches
		// ReminderFirstToggleListener.
		dailySwitch.setChecked(enabled);
		dailySwitch.setOnCheckedChangeListener(new ReminderFirstToggleListener(this));

		dailyTimePicker = new TimePickerDialog(this, new FirstReminderTimeSetListener(this),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		dailyTimePicker.setCancelable(true);
		dailyTimePicker.setCanceledOnTouchOutside(true);
		dailyTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.reminder_activity_time_picker_dialog_button_negative), new DismissFirstTimeDialogListener(this));

		dailyTimeLayout = (RelativeLayout)findViewById(R.id.daily_time);
		// The time row accepts clicks only while the daily reminder is enabled.
		dailyTimeLayout.setEnabled(enabled);
		dailyTimeLayout.setOnClickListener(new ShowDailyTimeDialogListener(this));
		
		dailyTimeValue = (TextView)findViewById(R.id.daily_time_value);
		
		// Show time as "H : MM"
		final int minute = calendar.get(Calendar.MINUTE);
		// Only the minute is zero-padded: 7:05 shows as "7 : 05" and 14:30 as "14 : 30".
		dailyTimeValue.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + " : " + (minute > 9 ? String.valueOf(minute) : "0"+String.valueOf(minute)));

		// Determine current status
		enabled = PreferenceStore.getInstance(this).getBoolean(AppSettings.getInstance().afterDaysEnabledSetting);

		// Same choice for alarm 2: load its stored time, or store the current time and cancel it.
		if (enabled) {
			// If enabled, retrieve previous setting
			calendar = AlarmIntents.loadAlarmTime(getApplicationContext(), 2);
		} else {
			// Otherwise, use default
			calendar = Calendar.getInstance();
			AlarmIntents.saveAlarmTime(this, 2, calendar);
			AlarmScheduler.cancelAlarm(this, 2);
		}

		afterDaysSwitch = (Switch)findViewById(R.id.after_days_switcher);

		// As with the daily switch, the listener is attached only after the initial state is set.
		afterDaysSwitch.setChecked(enabled);
		afterDaysSwitch.setOnCheckedChangeListener(new ReminderSecondToggleListener(this));

		afterDaysTimePicker = new TimePickerDialog(this, new SecondReminderTimeSetListener(this),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		afterDaysTimePicker.setCancelable(true);
		afterDaysTimePicker.setCanceledOnTouchOutside(true);
		afterDaysTimePicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.reminder_activity_time_picker_dialog_button_negative), new DismissSecondTimeDialogListener(this));

		afterDaysTimeLayout = (RelativeLayout)findViewById(R.id.after_days_time);
		afterDaysTimeLayout.setEnabled(enabled);
		afterDaysTimeLayout.setOnClickListener(new ShowAfterDaysTimeDialogListener(this));
		
		afterDaysValue = (TextView)findViewById(R.id.after_days_value);
		
		final int afterDaysMinute = calendar.get(Calendar.MINUTE);
		afterDaysValue.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + " : " + (afterDaysMinute > 9 ? String.valueOf(afterDaysMinute) : "0"+String.valueOf(afterDaysMinute)));

		// The stored count is a string parsed to an int, so it must hold a decimal number, or
		// parseInt throws NumberFormatException.
		afterDaysCountPicker = new NumberPickerDialog(this, new AfterDaysCountPickedListener(this), Integer.parseInt(PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().afterDaysCountSetting)));
		afterDaysCountPicker.setCancelable(true);
		afterDaysCountPicker.setCanceledOnTouchOutside(true);

		afterDaysCountLayout = (RelativeLayout)findViewById(R.id.after_days_count);
		// The day-count row follows the after-days enabled flag, just like its time row.
		afterDaysCountLayout.setEnabled(enabled);
		afterDaysCountLayout.setOnClickListener(new ShowAfterDaysCountDialogListener(this));
		
		afterDaysCountValue = (TextView)findViewById(R.id.after_days_count_value);
		// Display number of days waited
		afterDaysCountValue.setText(PreferenceStore.getInstance(this).getString(AppSettings.getInstance().afterDaysCountSetting));
	
		initializing = false;
	}
}
