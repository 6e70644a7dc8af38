/*
 * Typed wrapper over one SharedPreferences: the app's default file, or one that is given. Reads
 * return the stored value or the default. Writes use apply, so they take effect in memory at once
 * and are saved to disk in the background. A failed save is not reported.
 */
package org.fenberex.dialmyapp.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The library's typed access to preferences: the app's default ones, or the given ones.
 */
public class PreferencesHolder {
    private final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public PreferencesHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
