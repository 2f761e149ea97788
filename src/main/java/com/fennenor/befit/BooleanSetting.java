/*
 * Pairs a preference key with the boolean that PreferenceStore returns while nothing is stored
 * under it.
 */
package com.fennenor.befit;

public class BooleanSetting {

    public BooleanSetting(AppSettings owner_, String key_, boolean defaultValue_) {
        owner = owner_;
        key = key_;
        defaultValue = defaultValue_;
    }

    final AppSettings owner;
    public final String key;
    public final boolean defaultValue;
}
