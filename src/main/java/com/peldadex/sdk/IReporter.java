/*
 * Receives app events for one reporting service. init takes the app id, key and a params string.
 * The report methods take activation, registration, login, purchase, quit and custom events, most
 * with an optional extra map. onPause, onResume and onDestory follow the activity.
 */
package com.peldadex.sdk;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

/** An analytics or attribution reporter. */
public interface IReporter {
    void init(Context context, String appId, String appKey, String params);

    void reportActivate(String source, Map<String, Object> extra);

    void reportRegister(String regMethod, boolean result, Map<String, Object> extra);

    void reportLogin(String loginMethod, boolean result, Map<String, Object> extra);

    void reportPurchase(String productType, String productName, String productId, int amount, String channel,
                        String currency, int money, String extra, boolean success, Map<String, Object> extra2);

    void reportQuit();

    void reportCustom(String eventName, JSONObject data);

    void reportCustom(String eventName, Map<String, Object> data);

    void onPause();

    void onResume();

    void onDestory();
}
