/*
 * Checks what FinishActivity shows for the workout it is opened with, its share, schedule and
 * new-workout buttons, and how its finished-workout counter grows. Each test starts from fresh
 * preferences, so the counter starts unset and the first start shows "1st".
 */
package com.fennenor.befit.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;
import com.fennenor.befit.TestPreferences;
import com.fennenor.befit.data.CategoryList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

	/**
	 * Only its setting keys are used, to read the stored counter.
	 */
	private final AppSettings settings = AppSettings.getInstance();
	private PreferenceStore prefs;

	@Before
	public void freshPreferences() throws Exception {
		prefs = TestPreferences.fresh();
	}

	/** Started as WorkoutActivity starts it: duration id, difficulty id, category ids. */
	private ActivityController<FinishActivity> start() {
		// Duration "2", difficulty "3" and categories "1" and "4"; the assertions below expect "10
		// minutes" and "Hard" for them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class)
				.putExtra("a", "2").putExtra("b", "3").putExtra("c", new String[] {"1", "4"});
		return Robolectric.buildActivity(FinishActivity.class, intent).setup();
	}

	private static String text(FinishActivity finish, int id) {
		return ((TextView) finish.findViewById(id)).getText().toString();
	}

	@Test
	public void finishScreenCountsShowsTheWorkoutAndLeadsOn() {
		FinishActivity finish = start().get();
		assertEquals("Finished workout 1st", text(finish, R.id.number_text));
		assertEquals("10 minutes", text(finish, R.id.duration));
		assertEquals("Hard", text(finish, R.id.intensity));
		// The second category slot must draw category "4"'s image. The third slot stays gone
		// because only two ids were passed.
		int image = CategoryList.getInstance(finish).findCategory("4").imageResource;
		assertNotEquals(0, image);
		assertEquals(image, shadowOf(((ImageView) finish.findViewById(R.id.category_2)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, finish.findViewById(R.id.category_2).getVisibility());
		assertEquals(View.GONE, finish.findViewById(R.id.category_3).getVisibility());

		// Share goes through a chooser whose wrapped intent carries the text with the same
		// ordinal.
		finish.findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(finish).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I just finished my 1st workout with BeFit!", share.getStringExtra(Intent.EXTRA_TEXT));

		finish.findViewById(R.id.button_schedule).performClick();
		assertEquals(ReminderActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());

		// New workout clears the task and finishes this screen.
		finish.findViewById(R.id.button_new).performClick();
		Intent welcome = shadowOf(finish).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags());
		assertTrue(finish.isFinishing());
	}

	@Test
	public void eachFinishedWorkoutCountsOnceWithItsSuffix() {
		ActivityController<FinishActivity> controller = start();
		// a turned screen is the same workout
		controller.recreate();
		assertEquals("Finished workout 1st", text(controller.get(), R.id.number_text));
		// Each fresh start is a new workout, so the ordinal and its suffix advance: 2nd, 3rd, 4th.
		assertEquals("Finished workout 2nd", text(start().get(), R.id.number_text));
		assertEquals("Finished workout 3rd", text(start().get(), R.id.number_text));
		assertEquals("Finished workout 4th", text(start().get(), R.id.number_text));
		// Stored as a string. Four starts and one recreate leave it at 4, which shows the recreate
		// did not count.
		assertEquals("4", prefs.getString(settings.finishedWorkoutsSetting));
	}
}
