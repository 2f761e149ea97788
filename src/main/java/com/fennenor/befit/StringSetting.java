/*
 * Pairs a preference key with the string that PreferenceStore returns while nothing is stored
 * under it.
 */
package com.fennenor.befit;

public class StringSetting {

    public StringSetting (AppSettings owner_, String key_, String defaultValue_) {
        owner = owner_;
        key = key_;
        defaultValue = defaultValue_;
    }

    final AppSettings owner;

    public final String key;
    public final String defaultValue;
}
