/*
 * Tests the settings screen, which lists five headers, each opening its own preference fragment.
 * open() builds a new screen, clicks a header and returns the fragment shown. tap() clicks a
 * preference at its row the way the list would. The first test checks that the language and
 * network preferences write the app's keys and update their summaries. The second points the
 * development settings at a local ContentServer and confirms that a sync then fetches from it.
 */
package com.fennenor.befit.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.TestContent;
import com.fennenor.befit.TestPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import befit.content.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AppSettings settings = AppSettings.getInstance();

	/** Clicks a header of the settings screen and returns the fragment the screen then shows. */
	private static PreferenceFragment open(int header) {
		// A new screen for each open, so each header click starts from the header list.
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(5, screen.getListAdapter().getCount());
		// Uses the header's position as its id as well. Flushing the looper lets the fragment
		// transaction commit before the fragment is looked up.
		screen.getListView().performItemClick(null, header, header);
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the first fragment as the shown one, and checks that its class is the one the
		// clicked header names.
		PreferenceFragment shown = (PreferenceFragment) screen.getFragmentManager().getFragments().get(0);
		assertEquals(((PreferenceActivity.Header) screen.getListAdapter().getItem(header)).fragment, shown.getClass().getName());
		return shown;
	}

	/** Taps the preference of that key on the fragment's screen; returns it. */
	private static Preference tap(PreferenceFragment fragment, String key) {
		PreferenceScreen screen = fragment.getPreferenceScreen();
		Preference preference = fragment.findPreference(key);
		// Finds the row position of the preference in the root adapter and clicks that position,
		// as a tap on the list would. If the preference is not on the screen, nothing is clicked
		// and it is returned unchanged.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == preference) {
				screen.onItemClick(null, null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return preference;
	}

	private static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aChangedPreferenceIsStoredUnderTheAppsKeyAndSummarised() throws Exception {
		// A reset store gives the default values the summaries are first checked against.
		PreferenceStore prefs = TestPreferences.fresh();
		PreferenceFragment basic = open(0);

		// the default language is summarised from the start
		assertEquals("English", basic.findPreference(settings.appLanguageKey).getSummary().toString());
		ListPreference language = (ListPreference) tap(basic, settings.appLanguageKey);
		((AlertDialog) language.getDialog()).getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The second entry of the list is expected to be stored as "de" and summarised as
		// "Deutsch".
		assertEquals("de", prefs.getString(settings.appLanguageSetting));
		assertEquals("Deutsch", language.getSummary().toString());

		// The summary shows the flag as the text "true"; one tap turns the stored flag and the
		// summary to false.
		assertEquals("true", basic.findPreference(settings.preferredNetworkKey).getSummary().toString());
		Preference network = tap(basic, settings.preferredNetworkKey);
		assertFalse(prefs.getBoolean(settings.preferredNetworkSetting));
		assertEquals("false", network.getSummary().toString());

		// The remaining headers are opened only for open()'s checks that each shows the fragment
		// it names.
		for (int header = 1; header < 5; header++) {
			open(header);
		}
	}

	@Test
	public void developmentSettingsPointTheSyncAtAnotherServer() throws Exception {
		ContentServer server = TestContent.startServer();
		try {
			// After this call the app would sync from the test server; the next lines restore the
			// app's own HTTPS address so the screen has to do the redirecting.
			TestContent.pointAppAt(app, server);
			// back to the app's own address, as on a new install
			PreferenceStore prefs = PreferenceStore.getInstance(app);
			prefs.setString(settings.serverExercisesPathSetting, settings.exerciseListHttpsUrl);
			prefs.setBoolean(settings.useHttpsSetting, true);

			PreferenceFragment development = open(4);
			EditTextPreference path = (EditTextPreference) tap(development, settings.serverExercisesPathKey);
			// The path dialog must start from the address stored above.
			assertEquals(settings.exerciseListHttpsUrl, path.getEditText().getText().toString());
			path.getEditText().setText(server.url() + "/exercises.xml");
			press(path.getDialog(), DialogInterface.BUTTON_POSITIVE);
			// This tap acts on the HTTPS flag that was just set to true, which the sync below
			// needs changed.
			tap(development, settings.useHttpsKey);

			// The sync must now reach the test server and report 10.
			assertEquals(10, TestContent.sync(app));
		} finally {
			// Stops the server even when an assertion fails, so later tests can start their own.
			server.stop();
		}
	}
}
