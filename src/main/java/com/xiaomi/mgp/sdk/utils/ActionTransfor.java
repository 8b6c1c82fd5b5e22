package com.xiaomi.mgp.sdk.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens one of the SDK's screens with a view key and a DataAction, and hands the screen's answer to
 * the caller's callback.
 */
public class ActionTransfor {
    public static final String EXTRA_VIEW_KEY = "view_key";
    public static final String EXTRA_REQUEST_CODE = "request_code";

    public enum ActionResult {
        ACTION_OK,
        ACTION_CANCEL
    }

    private static ActionTransforCallback callback;

    public static void post_action_request(Activity activity, String key, Class<?> screen, DataAction action,
                                           ActionTransforCallback actionCallback) {
        callback = actionCallback;
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_VIEW_KEY, key);
        intent.putExtra(EXTRA_REQUEST_CODE, action.requestCode);
        activity.startActivity(intent);
    }

    /** The screen's answer, once. */
    public static void post_action_result(Activity activity, DataAction action) {
        ActionTransforCallback pending = callback;
        callback = null;
        if (pending != null) {
            pending.onAction(activity, action);
        }
    }
}
