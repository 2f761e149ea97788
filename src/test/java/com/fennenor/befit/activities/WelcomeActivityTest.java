/*
 * Checks that the welcome screen's buttons route by the stored terms flag. While the terms are not
 * accepted, the buttons open PersonalActivity with "a" false, "b" true and "c" set by the button,
 * and the welcome screen stays open. Once the terms are accepted, a button opens LoadingActivity
 * in a new, cleared task and the welcome screen finishes.
 */
package com.fennenor.befit.activities;

import android.content.Intent;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.R;
import com.fennenor.befit.TestPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void buttonsRouteByTheTermsSetting() throws Exception {
		// The reset store leaves the terms unaccepted.
		TestPreferences.fresh();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		// Terms not accepted: the personal screen, terms required, the skip flag handed on as "c"
		welcome.findViewById(R.id.button_welcome_3).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("a", true));
		assertTrue(next.getBooleanExtra("b", false));
		assertFalse(next.getBooleanExtra("c", true));
		// Skip differs from the other button only in "c", which becomes true.
		welcome.findViewById(R.id.button_skip).performClick();
		assertTrue(shadowOf(welcome).getNextStartedActivity().getBooleanExtra("c", false));
		assertFalse(welcome.isFinishing());

		// Terms accepted: loading, with a new task
		TestPreferences.fresh().setBoolean(AppSettings.getInstance().termsSetting, true);
		welcome.findViewById(R.id.button_welcome_1).performClick();
		next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("a", true));
		// Exact equality also rules out any flag beyond these two.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertTrue(welcome.isFinishing());
	}
}
