/*
 * Forwards analytics events to the ByteDance AppLog SDK through one shared instance. init
 * configures and starts AppLog with the given appId and appKey. Register, login and purchase
 * results go to GameReportHelper, JSON custom events go to AppLog.onEventV3, and pause and resume
 * are passed to AppLog with ReportSDK's application. Login binds the user ID in AppLog and quit
 * clears it.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.peldadex.sdk.IReporter;
import com.peldadex.sdk.ReportSDK;

import java.util.Map;

import org.json.JSONObject;

public class TTReporter extends BaseReporter implements  IReporter {
    private  static TTReporter mInstance;

    /**
     * Both synchronized blocks take the reentrant TTReporter class lock, so the null check and the
     * creation run under that single lock, which OneReporter.getInstance also takes.
     */
    public static  TTReporter getInstance(){
        synchronized (TTReporter.class){
            if(mInstance == null){
                synchronized (TTReporter.class){
                    mInstance = new TTReporter();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context activity, String appId, String appKey,String params) {
        Log.d("ReportSDK","TTReporter call init with params-->"+appId);
        Log.d("ReportSDK","TTReporter call init with params-->"+appKey);
        Log.d("ReportSDK","TTReporter call init with params-->"+params);
        InitConfig config = new InitConfig(appId, appKey);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);
        // AppLog is started with the context passed to init, while onPause and onResume later use
        // ReportSDK's application.
        AppLog.init(activity, config);
    }


    @Override
    public void reportActivate(String source, Map<String, Object> extra) {
        // Only logs; no activation event is sent.
        Log.d("ReportSDK","TTReporter reportActivate");
    }

    @Override
    public void reportRegister(String regMethod, boolean result, Map<String, Object> extra) {
        Log.d("ReportSDK","TTReporter reportRegister method-->" + regMethod + "--->result--->"+result);
        GameReportHelper.onEventRegister(regMethod,result);
    }

    @Override
    public void reportLogin(final String userId, boolean result, Map<String, Object> extra) {
        Log.d("ReportSDK","TTReporter reportLogin userId-->" + userId + "--->result--->"+result);
        // The first parameter is treated as the user ID. It is set on AppLog before the login
        // event is sent and reset to null in reportQuit.
        AppLog.setUserUniqueID(userId);
        GameReportHelper.onEventLogin(userId,result);
    }

    @Override
    public void reportPurchase(String productType, String productName, String productId, int amount, String channel, String currency, int money, String extra, boolean success,Map<String, Object> extra2) {
        Log.d("ReportSDK","TTReporter reportPurchase");
        Log.d("ReportSDK","productType-->"+productType);
        Log.d("ReportSDK","productName-->"+productName);
        Log.d("ReportSDK","productId-->"+productId);
        Log.d("ReportSDK","amount-->"+amount);
        Log.d("ReportSDK","channel-->"+channel);
        Log.d("ReportSDK","currency-->"+currency);
        Log.d("ReportSDK","money-->"+money);
        Log.d("ReportSDK","result-->"+success);
        // GameReportHelper takes success before money, the reverse of this method's parameter
        // order; extra and extra2 are not forwarded.
        GameReportHelper.onEventPurchase(productType,productName,productId,amount,channel,currency,success,money);
    }

    @Override
    public void reportQuit() {
        Log.e("PeldaDexSDK","TTReporter call report quit");
        AppLog.setUserUniqueID(null);
    }

    @Override
    public  void reportCustom(String eventName,JSONObject data){
        // Sent unchanged as an AppLog v3 event named eventName.
        AppLog.onEventV3(eventName,data);
    }

    @Override
    public void onPause(){
        Log.e("PeldaDexSDK","TTReporter call report onPause");
        AppLog.onPause(ReportSDK.getInstance().getApplication());
    }

    @Override
    public  void onResume(){
        Log.e("PeldaDexSDK","TTReporter call report onResume");
        AppLog.onResume(ReportSDK.getInstance().getApplication());
    }

    @Override
    public void onDestory() {
        // Only logs; AppLog gets no shutdown call here.
        Log.e("PeldaDexSDK","TTReporter call report onDestory");
    }
}
