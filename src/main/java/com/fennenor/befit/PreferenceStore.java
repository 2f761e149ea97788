/*
 * Reads and writes app settings in the default SharedPreferences, looking each value up by the key
 * of a BooleanSetting or StringSetting and falling back to its default when nothing is stored. One
 * instance is created lazily from the application context.
 */
package com.fennenor.befit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {

        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }

        return instance;
    }

    public String getString(StringSetting stringSetting) {
        return preferences.getString(stringSetting.key, stringSetting.defaultValue);
    }

    public boolean getBoolean(BooleanSetting booleanSetting) {
        return  preferences.getBoolean(booleanSetting.key, booleanSetting.defaultValue);
    }

    public synchronized void setBoolean(BooleanSetting booleanSetting, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        preferences.edit().putBoolean(booleanSetting.key, value).apply();
    }

    public synchronized void setString(StringSetting stringSetting, String value) {
        preferences.edit().putString(stringSetting.key, value).apply();
    }

    private static PreferenceStore instance;
    private static SharedPreferences preferences;
}
