/*
 * Lazily creates one process-wide wrapper around the default SharedPreferences and reads and
 * writes strings through it.
 */
package com.cyderel.multiwindow.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The one holder of the app's default SharedPreferences. getString gives null for a missing key.
 */
public class PrefManager {

    private static PrefManager instance;
    private final SharedPreferences prefs;

    private PrefManager(Context context) {
        // Keeps only the application context, so a passed Activity is not held by the static
        // instance.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads can't create two instances; the context passed on any later call
     * is ignored.
     */
    public static synchronized PrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefManager(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, and putting a null
        // value removes the key.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
