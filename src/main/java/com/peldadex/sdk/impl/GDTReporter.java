/*
 * Forwards app analytics events to the GDTAction SDK through the IReporter interface, sharing one
 * instance created by getInstance. init must run first: it passes the app id and key to GDTAction
 * and logs a START_APP action. After that, register, login, purchase and custom events map
 * directly onto ActionUtils or GDTAction calls. Activate only writes a log line, and the quit and
 * lifecycle callbacks do nothing.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.peldadex.sdk.IReporter;

import java.util.Map;

import org.json.JSONObject;

public class GDTReporter extends BaseReporter implements IReporter {
    private static GDTReporter mInstance;

    /**
     * Creates the shared instance on the first call while holding the lock on the TTReporter class
     * object, so concurrent first calls get the same object.
     */
    public static GDTReporter getInstance() {
        synchronized (TTReporter.class) {
            if (mInstance == null) {
                synchronized (TTReporter.class) {
                    mInstance = new GDTReporter();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context context, String appId, String appKey, String appChannel) {
        Log.d("ReportSDK", "GDTReporter call init with params-->" + appId);
        Log.d("ReportSDK", "GDTReporter call init with params-->" + appKey);
        Log.d("ReportSDK", "GDTReporter call init with params-->" + appChannel);
        GDTAction.init(context, appId, appKey);
        // Logged right after init, so each init call also records one START_APP action.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void reportActivate(String appId, Map<String, Object> values) {
        Log.d("ReportSDK", "GDTReporter reportActivate");
    }

    @Override
    public void reportRegister(String userType, boolean success, Map<String, Object> values) {
        ActionUtils.onRegister(userType, success);
    }

    @Override
    public void reportLogin(String userType, boolean success, Map<String, Object> values) {
        ActionUtils.onLogin(userType, success);
    }

    @Override
    public void reportPurchase(String orderId, String userType, String contentId, int contentNums, String contentType, String channel, int money, String currencyType,
                               boolean success, Map<String, Object> values) {
        // The currency type and the values map are not passed on, and money goes through as the
        // given int.
        ActionUtils.onPurchase(orderId, userType, contentId, contentNums, contentType, channel, money, success);
    }

    @Override
    public void reportQuit() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void reportCustom(String eventName, JSONObject paramsObject) {
        GDTAction.logAction(eventName, paramsObject);
    }
}
