/*
 * A thin wrapper over one private preferences file. Each with() call builds a new wrapper, but all
 * of them read and write the same named file, so a value saved through one wrapper is seen by the
 * others.
 */
package com.galroro.filemanager.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads values in the app's shared preferences file.
 */
public class Prefs {

    private static final String PREFS_NAME = "file_manager_prefs";
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    public void save(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk later, so a getString
        // right after a save sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
