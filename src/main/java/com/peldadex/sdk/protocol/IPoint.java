/*
 * The contract for a channel's analytics plugin: callbacks for init, register, login, user
 * linking, purchase and logout outcomes; a custom tagged report with a JSON payload; activity
 * pause, resume and destroy hooks; and a support query by method name.
 */
package com.peldadex.sdk.protocol;

import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.bean.UToken;

import org.json.JSONObject;

/** A channel's analytics plugin. */
public interface IPoint {
    void onInit();

    void onRegister(UToken token, boolean isSuc);

    void onLoginStart();

    void onLoginFinished(UToken token, boolean isSuc);

    void onLinkUser(String message);

    void onLinkUserFinished(UToken token, boolean isSuc);

    void onPurchaseStart();

    void onPurchaseFinished(PayParams payParams, boolean isSuc);

    void onLogout();

    void reportCustom(String reportTag, JSONObject reportInfo);

    void onPause();

    void onResume();

    void onDestory();

    boolean isSupportMethod(String methodName);
}
