// Stand-in for the AppLog ad-attribution SDK: it takes the calls, nothing is sent.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {
    public static void init(Context context, InitConfig config) {
    }

    public static void setUserUniqueID(String id) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
