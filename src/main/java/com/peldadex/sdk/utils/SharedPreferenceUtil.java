/*
 * Wraps one private preferences file with string and boolean getters and setters.
 */
package com.peldadex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences ("peldadex_sdk"). */
public class SharedPreferenceUtil {
    private final SharedPreferences prefs;

    private SharedPreferenceUtil(Context context) {
        // Uses the application context so the wrapper holds no reference to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("peldadex_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        // Each call builds a new wrapper, but all wrappers read and write the same file.
        return new SharedPreferenceUtil(context);
    }

    /** "" when absent. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so a read right after
        // the call already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
