/*
 * Drives the personal-details screen under Robolectric against a freshly reset preference store.
 * The test types a name and email, picks a gender and a birth date, then reads each value back
 * from the store under the keys AppSettings names. It also checks that Start is enabled only while
 * the terms box is ticked, and that Start records acceptance, opens LoadingActivity and closes the
 * screen. The second test checks that Back on the terms-required screen clears what was typed.
 */
package com.fennenor.befit.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private final AppSettings settings = AppSettings.getInstance();
	private PreferenceStore prefs;

	@Before
	public void freshPreferences() throws Exception {
		// Each test gets a reset store, so values left by an earlier test cannot satisfy the
		// assertions; the asserts read back through prefs what the screen wrote.
		prefs = TestPreferences.fresh();
	}

	/** Started as WelcomeActivity starts it from Skip: new user, terms required, setup flow. */
	private PersonalActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
				.putExtra("a", false).putExtra("b", true).putExtra("c", true);
		// setup() takes the activity through create, start and resume, so the views and their
		// listeners exist before the test touches them.
		return Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
	}

	@Test
	public void storesWhatIsTypedAndStartsOnlyWithTheTermsChecked() {
		PersonalActivity personal = start();
		((EditText) personal.findViewById(R.id.name)).setText("Ann");
		((EditText) personal.findViewById(R.id.email)).setText("ann@example.org");
		// Calls the spinner's listener directly with position 1, as a user selection would. The
		// test expects that position to be stored as the text "1" and shown as "Male".
		personal.genderSpinner.getOnItemSelectedListener().onItemSelected(personal.genderSpinner, null, 1, 1);
		// Cancel, then a later tap opens the dialog again
		personal.findViewById(R.id.birth).performClick();
		personal.birthDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the dismissal posted, so the second tap starts from a closed dialog.
		shadowOf(Looper.getMainLooper()).idle();
		personal.findViewById(R.id.birth).performClick();
		assertTrue(personal.birthDialog.isShowing());
		// Months are zero-based in the picker, so 2 is March; the stored text is expected to be "5
		// March, 1990".
		personal.birthDialog.updateDate(1990, 2, 5);
		personal.birthDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Flushes the looper so the date-set callback has written the store before the asserts
		// read it.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Ann", prefs.getString(settings.nameSetting));
		assertEquals("ann@example.org", prefs.getString(settings.emailSetting));
		assertEquals("1", prefs.getString(settings.genderSetting));
		assertEquals("Male", ((TextView) personal.findViewById(R.id.gender)).getText().toString());
		// The zero-based picker month names the month
		assertEquals("5 March, 1990", prefs.getString(settings.birthDateSetting));

		Button startButton = (Button) personal.findViewById(R.id.button_start);
		// Nothing is ticked yet, so Start must be disabled.
		assertFalse(startButton.isEnabled());
		personal.findViewById(R.id.check_holder).performClick();
		assertTrue(startButton.isEnabled());
		// Tapping the terms text is expected to clear the tick, which disables Start again.
		personal.findViewById(R.id.terms_text).performClick();
		assertFalse(startButton.isEnabled());
		// Ticks the box again so that the Start tap below goes ahead.
		personal.findViewById(R.id.check_holder).performClick();

		startButton.performClick();
		assertTrue(prefs.getBoolean(settings.termsSetting));
		Intent next = shadowOf(personal).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		// The started LoadingActivity must carry "a" as true; the default of false makes a missing
		// extra fail.
		assertTrue(next.getBooleanExtra("a", false));
		assertTrue(personal.isFinishing());
	}

	@Test
	public void backWithTermsRequiredWipesTheEnteredData() {
		PersonalActivity personal = start();
		((EditText) personal.findViewById(R.id.name)).setText("Ann");
		// The screen was started with "b" true, and this test relies on that to have Back empty
		// the stored name rather than keep "Ann".
		personal.onBackPressed();
		assertEquals("", prefs.getString(settings.nameSetting));
	}

}
