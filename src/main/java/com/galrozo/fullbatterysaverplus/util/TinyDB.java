/*
 * Wraps the app's default SharedPreferences with typed getters, which take a fallback for unset
 * keys, and putters that each apply their own edit, so several puts in a row make several separate
 * edits.
 */
package com.galrozo.fullbatterysaverplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default SharedPreferences. Every put is saved at once.
 */
public class TinyDB {
    private SharedPreferences preferences;

    /**
     * Every TinyDB built on the same app reads and writes one preference file, so a value put
     * through one instance is read back by another, as the tests rely on.
     */
    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * An unset key reads as an empty string.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
