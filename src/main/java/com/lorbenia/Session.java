/*
 * Every method is static and takes a Context, so any component can read or write the same keys.
 */
package com.lorbenia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored session and settings: every key is a string in one SharedPreferences file.
 */
public class Session {

    private static final String PREFERENCES = "LorbeNiaSession";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String GetPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void SavePreference(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after the write sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void clearPreferences(Context context) {
        // Removes every key, including the access token that the launcher activity checks.
        preferences(context).edit().clear().apply();
    }
}
