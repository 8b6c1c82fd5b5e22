/*
 * Sends SDK log lines to Android debug output under one fixed tag.
 */
package com.peldevik.overseas.sdk.common.c;

import android.util.Log;

public class Logger {
    private static final String TAG = "CmgeSdk";

    public static void log(Object o) {
        // String.valueOf lets null or an exception be logged without throwing.
        Log.d(TAG, String.valueOf(o));
    }

    public static void print(String s) {
        Log.d(TAG, s);
    }
}
