package com.fennenor.befit.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.fennenor.befit.AppSettings;
import com.fennenor.befit.PreferenceStore;
import com.fennenor.befit.R;

import java.util.List;
import java.util.Locale;

/**
 * A {@linkplain PreferenceActivity} that presents a set of application settings.
 * Two panes are used only on extra large screens.
 */

public class SettingsActivity extends PreferenceActivity {
	/** A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private static Preference.OnPreferenceChangeListener summaryListener;
	
	private static Context appContext;

	static {
		summaryListener = new PreferenceSummaryChangeListener();
	}
	
	/** Lets the fragments of this screen bind a preference to the summary listener */
	static void bindPreferenceSummary(Preference preference) {
		// This lets the fragments, which are separate classes, reach the private binding method.
		bindSummaryListener(preference);
	}
	
	/**
	 * Whether the screen is not extra large.
	 */
	private static boolean isSmallScreen(Context context) {
		return (!isLargeScreen(context));
	}
	
	/**
	 * Attaches the summary listener to the preference
	 * and calls it once with the preference's stored value.
	 */
	private static void bindSummaryListener(Preference preference) {
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(summaryListener);

		// Trigger the listener immediately with the preference's
		// current value.
		if (preference instanceof CheckBoxPreference) {
			// A checkbox value is read as a boolean with a default of true. Every other preference
			// must be stored as a string, or getString throws ClassCastException.
			summaryListener.onPreferenceChange(preference,
					PreferenceManager.getDefaultSharedPreferences(
							preference.getContext()).getBoolean(preference.getKey(), true));
		}
		else {
			// Calling the listener directly fills in the summary once at startup, before any user
			// change.
			summaryListener.onPreferenceChange(preference,PreferenceManager
					.getDefaultSharedPreferences(preference.getContext())
					.getString(preference.getKey(), ""));
		}
	}

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.pref_headers, target);
	}

	/*
	 * <p>Applies the stored application language.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = this;
		
		// Listen to language
		final Configuration config = getBaseContext().getResources().getConfiguration();
		
		final String languageToLoad = PreferenceStore.getInstance(getApplicationContext()).getString(AppSettings.getInstance().appLanguageSetting);

		final Locale locale = new Locale(languageToLoad);
		// Locale.setDefault changes the default for the whole process, not only for this screen.
		Locale.setDefault(locale);
		
		config.locale = locale;
		// Updating the base context resources makes strings loaded from here on use the stored
		// language.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	
	/**
	 * {@inheritDoc}
	 * <p> Only the extra large screen version has two panes.
	 */
	@Override
	public boolean onIsMultiPane() {
		// Both checks reduce to isLargeScreen, so two panes appear only on extra large screens.
		return isLargeScreen(this) && !isSmallScreen(this);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected boolean isValidFragment(String fragmentName) {
		// From API 19 a PreferenceActivity may only load fragments it accepts here. A new settings
		// fragment must be added to this list.
		if (TrainingPrefsFragment.class.getName().equals(fragmentName)) {
			return true;
		} else if (InterfacePrefsFragment.class.getName().equals(fragmentName)) {
			return true;
		} else if (BasicPreferenceFragment.class.getName().equals(fragmentName)) {
			return true;
		} else if (AboutPreferenceFragment.class.getName().equals(fragmentName)) {
			return true;
		} else if (DevelopmentPrefsFragment.class.getName().equals(fragmentName)) {
			return true;
		} else {
			return super.isValidFragment(fragmentName);
		}
	}

	private static boolean isLargeScreen(Context context) {
		// Only SCREENLAYOUT_SIZE_XLARGE passes this check; large screens count as small.
		return ((context.getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK) >=
				Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	/**
	 * Fragment holding the basic preferences header
	 */
	public static class BasicPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The preferences must be loaded before findPreference, which returns null for keys not
			// yet added.
			addPreferencesFromResource(R.xml.prefhead_basic);

			// Bind the summaries of these preferences to their values.

			SettingsActivity.bindPreferenceSummary(findPreference("application_language"));

			SettingsActivity.bindPreferenceSummary(findPreference("prefered_network"));

			SettingsActivity.bindPreferenceSummary(findPreference("preferred_storage"));
		}
	}

	/**
	 * Fragment holding the about item
	 */
	public static class AboutPreferenceFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This class must stay listed in SettingsActivity.isValidFragment to be opened from a
			// header.
			addPreferencesFromResource(R.xml.prefhead_about);
		}
	}
}
