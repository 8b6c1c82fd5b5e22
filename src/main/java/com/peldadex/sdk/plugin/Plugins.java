package com.peldadex.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;

/** Creates the channel's plugins that the settings name under "plugins". */
final class Plugins {
    private Plugins() {
    }

    /** The plugin of that kind, made with the activity (or with no argument when it is null); null when none. */
    static Object create(String kind, Activity activity) {
        String className = PeldaDexSDK.getInstance().getPluginClass(kind);
        if (className.isEmpty()) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(className);
            return activity == null ? cls.getConstructor().newInstance()
                    : cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e("PeldaDexSDK", "plugin " + className + ": " + e);
            return null;
        }
    }
}
