package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;

public interface ActionTransforCallback {
    /** The screen's answer; activity is the screen, which the callback finishes. */
    void onAction(Activity activity, DataAction action);
}
