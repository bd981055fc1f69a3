/*
 * Keeps one static SharedPreferences wrapper. initPrefManager must run before getInstance, which
 * returns null until then. Calling it again replaces the instance.
 */
package com.tallatro.maintenance.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, in one SharedPreferences file named after the app.
 */
public class PrefManager {
    private static PrefManager instance;
    SharedPreferences preferences;

    public static void initPrefManager(Context context, String name) {
        instance = new PrefManager();
        instance.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefManager getInstance() {
        return instance;
    }

    public String getString(String key) {
        // A missing key gives null.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }
}
