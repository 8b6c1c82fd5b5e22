/*
 * Gives each install a visitor ID: a random UUID created on first request and kept in the app's
 * default SharedPreferences. init must be called with a Context before getInstance or getID can
 * work. After the first read the ID is cached in a static field. reInit clears both the cache and
 * the stored value, so the next getID creates a new UUID.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public class MiGameVisitorID {

    private static final String TAG = "VisitorID";
    private volatile static MiGameVisitorID sInstance;
    /**
     * Preference key under which the ID is stored.
     */
    private static final String DEFAULT_DEVICE_ID = "peldadex_union_id";
    /**
     * Cache shared by the whole process; once it is non-empty, getID and hasID return it without
     * reading preferences.
     */
    private static String sUnionId;
    private static SharedPreferences preferences;

    /**
     * Throws until init has run at least once.
     */
    public static MiGameVisitorID getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        }
        return sInstance;
    }

    private MiGameVisitorID() {
    }

    public String getID() {

        if (!TextUtils.isEmpty(sUnionId)) {
            return sUnionId;
        }
        // Without init this returns an empty string and caches nothing, so a call after init still
        // loads or creates the ID.
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return "";
        } else {
            sUnionId = preferences.getString(DEFAULT_DEVICE_ID, "");
            // An empty stored value, including the one written by reInit, also triggers a new
            // UUID. commit writes synchronously, so the ID is stored before it is returned.
            if (TextUtils.isEmpty(sUnionId)) {
                sUnionId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(DEFAULT_DEVICE_ID, sUnionId);
                editor.commit();
                Log.d(TAG, "save mUnionId SharePref:" + sUnionId);
            }
        }
        Log.d(TAG, "result mUnionId:" + sUnionId);
        return sUnionId;
    }

    /**
     * Unlike getID this never creates an ID: it only loads the stored value into the cache and
     * reports whether that value is non-empty.
     */
    public boolean hasID() {
        if (!TextUtils.isEmpty(sUnionId)){
            return true;
        }else {
            sUnionId = preferences.getString(DEFAULT_DEVICE_ID, null);
            return !TextUtils.isEmpty(sUnionId);
        }
    }

    /**
     * Double-checked locking on the class, with sInstance volatile, so concurrent first calls
     * create one instance; later calls change nothing. The application context is used so the
     * preferences do not hold on to an Activity.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MiGameVisitorID.class) {
                if (sInstance == null) {
                    sInstance = new MiGameVisitorID();
                }
            }
        }
        if (preferences == null) {
            synchronized (MiGameVisitorID.class) {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Unlike init, this always replaces the instance and preferences, then clears the cache and
     * stores an empty value so the next getID makes a new UUID.
     */
    public static void reInit(Context context) {
        synchronized (MiGameVisitorID.class) {
            sInstance = new MiGameVisitorID();
        }
        synchronized (MiGameVisitorID.class) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        }
        sUnionId = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEFAULT_DEVICE_ID, "");
        editor.commit();
    }

    /**
     * Returns the first line of the file at path. It returns null if the file can't be opened or
     * read, or if it is empty, because readLine returns null at the end of the stream. The reader
     * is closed in the finally block either way.
     */
    private String checkFile(String path) {
        String resultId = null;
        File file;

        BufferedReader reader = null;

        try {
            file = new File(path);
            reader = new BufferedReader(new FileReader(file));
            resultId = reader.readLine();

        } catch (Exception e) {
            resultId = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reader = null;
                }
            }
        }

        return resultId;
    }

}
