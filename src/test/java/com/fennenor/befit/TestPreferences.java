/*
 * Resets the PreferenceStore singleton by clearing its private static field through reflection,
 * then builds a new store on the current test application and returns it.
 */
package com.fennenor.befit;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper: PreferenceStore is a process-wide singleton that would keep the preferences of an
 * earlier test's application; this drops it so the store reads the current test's preferences.
 */
public final class TestPreferences {

	private TestPreferences() {
	}

	public static PreferenceStore fresh() throws Exception {
		final Field instance = PreferenceStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
	}
}
