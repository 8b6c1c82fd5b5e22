package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.MiGameSdk;

/**
 * The SDK's preferences ("migame_sdk"): the logged-in user's channel, ids, names and token, and the
 * pay records still to send.
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("migame_sdk", Context.MODE_PRIVATE);
    }

    /** The preferences of the application the SDK was initialised with. */
    public static synchronized SharedPreferencesUtil getInstance() {
        Context context = MiGameSdk.getInstance().getApplication();
        if (instance == null || instance.context != context) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    /** null when absent. */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
