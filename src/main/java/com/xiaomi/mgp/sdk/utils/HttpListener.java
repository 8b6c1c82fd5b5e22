package com.xiaomi.mgp.sdk.utils;

import org.json.JSONObject;

/** A server call's answer, on the main thread: code 1 with the decrypted data, or the failure. */
public interface HttpListener {
    void onSuccess(int code, JSONObject data, String desc);

    void onFailed(int code, String msg);
}
