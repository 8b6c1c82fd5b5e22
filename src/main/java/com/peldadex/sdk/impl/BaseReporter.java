/*
 * A default IReporter in which every method only writes a debug line. A concrete reporter
 * overrides the events it supports and inherits these logging no-ops for the rest.
 */
package com.peldadex.sdk.impl;

import android.util.Log;

import com.peldadex.sdk.IReporter;

import java.util.Map;

import org.json.JSONObject;

/** A reporter whose steps only log until a subclass takes them. */
public abstract class BaseReporter implements IReporter {
    private void log(String step) {
        // Logs under the tag "ReportSDK" with the runtime subclass's simple name, so a subclass
        // named R logs "R reportLogin". An anonymous subclass has an empty simple name, so its
        // line starts with a space.
        Log.d("ReportSDK", getClass().getSimpleName() + " " + step);
    }

    @Override
    public void reportActivate(String source, Map<String, Object> extra) {
        log("reportActivate");
    }

    @Override
    public void reportRegister(String regMethod, boolean result, Map<String, Object> extra) {
        log("reportRegister");
    }

    @Override
    public void reportLogin(String loginMethod, boolean result, Map<String, Object> extra) {
        log("reportLogin");
    }

    @Override
    public void reportPurchase(String productType, String productName, String productId, int amount, String channel,
                               String currency, int money, String extra, boolean success, Map<String, Object> extra2) {
        log("reportPurchase");
    }

    @Override
    public void reportQuit() {
        log("reportQuit");
    }

    @Override
    public void reportCustom(String eventName, JSONObject data) {
        // Only the event name is logged, not the data, in both reportCustom overloads.
        log("reportCustom " + eventName);
    }

    @Override
    public void reportCustom(String eventName, Map<String, Object> data) {
        log("reportCustom " + eventName);
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onDestory() {
        log("onDestory");
    }
}
