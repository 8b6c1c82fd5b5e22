package com.xiaomi.mgp.sdk.plugins.login;

import org.json.JSONObject;

/** A channel sign-in's outcome: on success {uid, session, extension[, name]} (null for the visitor). */
public interface OnLoginUserCallback {
    void onLoginUserSuccess(int channelId, int code, JSONObject data);

    void onLoginUserFailed(int channelId, int code);

    void onLoginUserCancel(int channelId, int code);
}
