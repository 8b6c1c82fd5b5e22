/*
 * Forwards analytics events to the OneTrack SDK through one shared instance. init must run first:
 * it builds a OneTrack Configuration from the given appId, the fixed channel, SDK mode,
 * international mode and the data region from ReportSDK's configs, then stores the created tracker
 * in mTrack. trackServiceQualityEvent copies a MonitorBean's network timings into a
 * ServiceQualityEvent, and the map form of reportCustom sends named events; both go through
 * mTrack. The activate, register, login, purchase and quit reports hand off to BaseReporter and
 * add a log line, while the JSON form of reportCustom and the lifecycle callbacks only log.
 */
package com.peldadex.sdk.impl;

import android.content.Context;
import android.util.Log;

import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OTUtil;
import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.ServiceQualityEvent;
import com.peldadex.sdk.IReporter;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.bean.MonitorBean;

import java.util.Map;

import org.json.JSONObject;

public class OneReporter extends BaseReporter implements IReporter {
    private  static  OneReporter mInstance;
    /**
     * Tracker created in init; it is null until init runs.
     */
    private OneTrack mTrack;
    private static final String ONETRACK_ID = "YOUR_ONETRACK_APP_ID";
    private static final String ONETRACK_CHANNEL = "default";


    /**
     * The null check and the creation run while the TTReporter class lock is held, which is the
     * same lock TTReporter.getInstance takes. The two getters therefore never run at the same
     * time, and only one OneReporter is created.
     */
    public static  OneReporter getInstance(){
        synchronized (TTReporter.class){
            if(mInstance == null){
                synchronized (OneReporter.class){
                    mInstance = new OneReporter();
                }
            }
        }
        return mInstance;
    }

    /**
     * bean must not be null, because toString is called on it first. The network type comes from
     * ReportSDK's application when the event is built, not from the bean. If init has not run,
     * mTrack is null, and the event is built but dropped.
     */
    public  void trackServiceQualityEvent(MonitorBean bean){
        Log.d("ReportSDK", "OneReporter trackServiceQualityEvent -->" + bean.toString());
        ServiceQualityEvent.Builder builder = new ServiceQualityEvent.Builder()
                .setResultType(bean.isSuccess() ? ServiceQualityEvent.ResultType.SUCCESS : ServiceQualityEvent.ResultType.FAILED)
                .setNetSdkVersion(bean.getNetSdkVersion())
                .setExceptionTag(bean.getExceptionTag())
                .setResponseCode(bean.getResponseCode())
                .setStatusCode(bean.getStatusCode())
                .setRequestTimestamp(bean.getRequestTime())  // 请求发起时间戳
                .setScheme(bean.getScheme())
                .setHost(bean.getHost())    // 请求host
                .setPort(bean.getPort()) // 请求端口号
                .setPath(bean.getPath()) // 请求路径path
                .setIps(bean.getIps())
                .setDnsLookupTime(bean.getDnsLookupTime()) // dns查询时间
                .setTcpConnectTime(bean.getTcpConnectTime()) // tcp连接时间
                .setHandshakeTime(bean.getHandshakeTime()) // 安全握手时间
                .setRequestDataSendTime(bean.getRequestDataSendTime()) // request数据发送时间
                .setReceiveFirstByteTime(bean.getReceiveFirstByteTime()) // 接收到请求返回的第一个byte时间
                .setReceiveAllByteTime(bean.getReceiveAllByteTime())
                .setDuration(bean.getDuration()) // 此次网络请求的总耗时
                .setExtraParams(bean.getExtraParams())
                .setRequestNetType(OTUtil.getNetWorkType(ReportSDK.getInstance().getApplication())); // 请求网络类型
        ServiceQualityEvent event = builder.build();
        if(mTrack!=null) {
            mTrack.trackServiceQualityEvent(event);
        }

    }

    @Override
    public void init(Context activity,String appId, String appKey,String params) {
        // OneTrack is configured with the given appId; appKey is only logged, and the channel is
        // the ONETRACK_CHANNEL constant.
        Log.d("ReportSDK","OneReporter call init with params-->"+appId);
        Log.d("ReportSDK","OneReporter call init with params-->"+appKey);
        Log.d("ReportSDK","OneReporter call init with params-->"+params);
        Configuration.Builder builder = new Configuration.Builder();
        builder.setAppId(appId) // 分配的appID
              .setChannel(ONETRACK_CHANNEL)  // 渠道
              .setMode(OneTrack.Mode.SDK)     // appSDK模式
              .setInternational(true)           // 国际域名
              .setRegion(ReportSDK.getInstance().getConfigs().getDataRegion()); // 所在地区
        Configuration configuration = builder.build();

        // The tracker is tied to ReportSDK's application rather than the context passed in, so
        // ReportSDK must already hold its application.
        mTrack = OneTrack.createInstance(ReportSDK.getInstance().getApplication(),configuration);
        // Tracking is switched on globally once the instance exists.
        OneTrack.setDisable(false);
    }

    @Override
    public void reportActivate(String source, Map<String, Object> extra) {
        // The handling of this report lives in BaseReporter; this override and the register,
        // login, purchase and quit ones only add a log line after it.
        super.reportActivate(source, extra);
        Log.d("ReportSDK","OneReporter call reportActivate");
    }

    @Override
    public void reportRegister(String regMethod, boolean result, Map<String, Object> extra) {
        super.reportRegister(regMethod, result, extra);
        Log.d("ReportSDK","OneReporter call reportRegister");
    }

    @Override
    public void reportLogin(final String loginMethod, boolean result, Map<String, Object> extra) {
        super.reportLogin(loginMethod, result, extra);
        Log.d("ReportSDK","OneReporter call reportLogin");
    }

    @Override
    public void reportPurchase(String productType, String productName, String productId,int amount, String channel, String currency, int money, String extra, boolean success,Map<String, Object> extra2) {
        super.reportPurchase(productType, productName, productId, amount, channel, currency, money, extra, success, extra2);
        Log.d("ReportSDK","OneReporter call reportPurchase");
    }

    @Override
    public  void reportCustom(String eventName,JSONObject data){
        // Only logs; the JSON event is not sent to OneTrack, and a null data throws on toString.
        Log.d("ReportSDK","OneReporter call reportCustom -->" + data.toString());
    }

    @Override
    public  void reportCustom(String eventName, Map<String,Object> data){
        Log.d("ReportSDK","OneReporter call reportCustom -->" + data.toString());
        // There is no null check here, unlike in trackServiceQualityEvent, so calling this before
        // init throws NullPointerException.
        mTrack.track(eventName,data);
    }

    @Override
    public void reportQuit() {
        super.reportQuit();
        Log.d("ReportSDK","OneReporter call reportQuit");
    }


    /**
     * The lifecycle callbacks only log; OneTrack gets no pause, resume or destroy call from this
     * class.
     */
    @Override
    public void onPause(){
        Log.d("ReportSDK","OneReporter onPause");
    }

    @Override
    public  void onResume(){
        Log.d("ReportSDK","OneReporter onResume");
    }

    @Override
    public void onDestory() {
        Log.d("ReportSDK","OneReporter onDestory");
    }
}
