/*
 * Starts ReportSDK from PeldaDexSDK settings and keeps the session it returns in shared
 * preferences under "pointSession". Registration and login set the "u8userid" extra parameter
 * before their report is sent. Purchases are reported with the price converted to minor units.
 * Pause, resume and destroy go to ReportSDK. isSupportMethod returns false for every name.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.protocol.IPoint;
import com.peldadex.sdk.utils.SharedPreferenceUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards PeldaDexSDK tracking events to ReportSDK. Events with no ReportSDK counterpart are only
 * logged.
 */
public class OSDKPoint implements IPoint {
    @Override
    public void onInit() {
        Log.d("PeldaDexSDK", "start call onInit");

        Application application = PeldaDexSDK.getInstance().getApplication();
        // The numeric app ID is turned into a string for the ReportConfigs builder.
        String appid = String.valueOf(PeldaDexSDK.getInstance().getAppID());
        String appkey = PeldaDexSDK.getInstance().getAppKey();
        // App identity, keys, channel and region are all read from PeldaDexSDK at init time. Changes
        // made to them afterwards do not reach this config.
        ReportConfigs configs = new ReportConfigs.Builder(appid, appkey)
                .setAppPriKey(PeldaDexSDK.getInstance().getAppPrikey())
                .setAppPubKey(PeldaDexSDK.getInstance().getAppPubkey())
                .setAppVersion(PeldaDexSDK.getInstance().getSDKVersionCode())
                .setChannelId(PeldaDexSDK.getInstance().getCurrChannel())
                .setSubChannelId(PeldaDexSDK.getInstance().getSubChannel())
                .setChannelDesc(PeldaDexSDK.getInstance().getChannelConfigDescId())
                .setReportAppId(String.valueOf(PeldaDexSDK.getInstance().getOneTrackAppId()))
                .setReportAppKey(PeldaDexSDK.getInstance().getOneTrackChannel())
                .setGlobalApp(true)
                .setDataRegion(DeviceUtils.sRegion)
                .setType(ReportConfigs.ReportType.Report_analyse_default)
                .create();
        // The enable flag is set on ReportSDK before init is called.
        ReportSDK.getInstance().setEnableReport(PeldaDexSDK.getInstance().isTrackEnable());
        Log.d("PeldaDexSDK","ReportSDK track enable -->" + (PeldaDexSDK.getInstance().isTrackEnable()?"true":"false"));
        // The session is written only when this callback runs, not when onInit returns.
        ReportSDK.getInstance().init(application, configs, new ReportSDK.OnReportInitCallback() {
            @Override
            public void onReportConfigsInited(int channelCode, String sessionId, String extra) {
                Log.e("PeldaDexSDK", "ReportSDK callback asyn channelCode-->" + channelCode);
                Log.e("PeldaDexSDK", "ReportSDK callback asyn session-->" + sessionId);
                // The callback's session is stored as the report session. An empty session leaves
                // any previously stored session untouched.
                if(!TextUtils.isEmpty(sessionId)){
                    SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext()).putString("pointSession",sessionId);
                }

            }
        });
    }

    @Override
    public void onRegister(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onRegister");
        // A null token sends nothing, not even a failed register report.
        if(token == null){
            return;
        }
        Map<String,Object> paramMap = new HashMap<>();
        // The register report uses the token's user ID whether or not isSuc is true.
        paramMap.put("u8userid", token.getUserID());
        ReportSDK.getInstance().setExtraParams(paramMap);
        ReportUtils.reportRegister(token.getUserID(), isSuc, null);
    }

    @Override
    public void onLoginStart() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLoginStart");
    }

    @Override
    public void onLoginFinished(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLoginFinished");
        // userId stays null unless the token exists and succeeded. A failed login therefore sets
        // u8userid to null and reports a null user, with isSuc passed as given.
        String userId = null;
        if(token != null && token.isSuc()){
            userId = token.getUserID();
        }
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("u8userid", userId);
        ReportSDK.getInstance().setExtraParams(paramMap);
        ReportUtils.reportLogin(userId, isSuc, null);
    }

    @Override
    public void onLinkUser(String message) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLinkUser");
    }

    /**
     * Link events are only logged and are never sent to ReportSDK.
     */
    @Override
    public void onLinkUserFinished(UToken token, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLinkUser");
    }

    @Override
    public void onPurchaseStart() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPurchaseStart");
    }

    @Override
    public void onPurchaseFinished(PayParams payParams, boolean isSuc) {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPurchaseFinished");
        // payParams is used without a null check. The price becomes minor units in the same way as
        // in OSDK.pay, so 0.29 is reported as 29.
        double price = payParams.getPrice();
        BigDecimal bg = new BigDecimal(Double.toString(price));
        price = bg.multiply(new BigDecimal(Integer.toString(100))).intValue();//马甲包单位是分

        ReportUtils.reportPurchase(payParams.getProductDesc(),
                payParams.getProductName(),
                payParams.getProductId(),
                payParams.getBuyNum(),
                "sdk",
                payParams.getCurrencyType(),
                (int)price,
                payParams.getOrderID(),
                isSuc, null);
    }

    @Override
    public void onLogout() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onLogout");
        // Logout is reported as a quit event.
        ReportUtils.reportQuit();
    }

    @Override
    public void reportCustom(String reportTag, JSONObject reportInfo) {
        Log.d("PeldaDexSDK", "OSDKPoint start call reportCustom");
        ReportUtils.reportCustom(reportTag, reportInfo);
    }

    @Override
    public void onPause() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onPause");
        ReportSDK.getInstance().onPause();
    }

    @Override
    public void onResume() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onResume");
        ReportSDK.getInstance().onResume();
    }

    @Override
    public void onDestory() {
        Log.d("PeldaDexSDK", "OSDKPoint start call onDestory");
        ReportSDK.getInstance().onDestory();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name, whatever is passed in.
        return false;
    }
}
