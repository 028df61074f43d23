/*
 * Wraps one private SharedPreferences file, opened by name on every call, with typed save and read
 * pairs for strings, booleans and ints. Every key of every type shares the one file, so a key must
 * always be read with the type it was saved with; reading it as another type makes
 * SharedPreferences throw ClassCastException.
 */
package com.evdavia.main.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all kept in one SharedPreferences file.
 */
public class SharedPreferencesUtil {

    public static final String PREFS_NAME = "smude_prefs";

    /**
     * Opened by name each time; MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** The stored string, or defaultValue (may be null) when the key is absent. */
    public static String readPreferences(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void savePreferencesBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readPreferencesBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void savePreferencesInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readPreferencesInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /** Empties the whole file: user data, tokens and every other setting. */
    public static void clearUserPreferences(Context context) {
        // commit writes synchronously on the calling thread, so the file is already empty on disk
        // when this returns.
        getPreferences(context).edit().clear().commit();
    }
}
