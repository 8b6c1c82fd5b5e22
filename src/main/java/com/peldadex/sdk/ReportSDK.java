/*
 * Central entry point of the reporting SDK: one shared instance holds the configs, a map of
 * reporter plugins and extra parameters, and fans each game event out to every registered
 * reporter. init must run first; it starts the local reporters and registers OneReporter. For
 * non-default report types it also posts device and channel data to a remote endpoint, whose
 * answer may register TTReporter and switches the config type. Event methods log an error and
 * return early until init succeeds or while reporting is disabled, while the lifecycle methods
 * forward without those checks. The result of the remote step reaches the caller only through
 * OnReportInitCallback.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.MonitorBean;
import com.peldadex.sdk.helper.ClientUtils;
import com.peldadex.sdk.helper.IdentifierUtils;
import com.peldadex.sdk.impl.BaseReporter;
import com.peldadex.sdk.impl.OneReporter;
import com.peldadex.sdk.impl.TTReporter;
import com.peldadex.sdk.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSDK {

	/**
	 * Set true before the remote request returns, so events sent right after init reach only the
	 * reporters already in reporterPlugins.
	 */
	private boolean isInited = false;

	/**
	 * Checked by the event methods only; onPause, onResume and onDestory ignore it.
	 */
	private boolean enableReport = true;

	private ReportConfigs mConfigs = null;
	private Application mApplication;
	/**
	 * Each key is a channel id: Report_anaylse_ot (0) for OneReporter, and adChannelId for the
	 * reporter added after the request. HashMap gives no dispatch order, and a second put on a key
	 * replaces the earlier reporter.
	 */
	private Map<Integer,BaseReporter> reporterPlugins = new HashMap<>();
	/**
	 * Merged only by the Map overload of onCustomEvent; setExtraParams stores the given map object
	 * itself, so the caller's later edits show up here.
	 */
	private Map<String, Object> extraParams = new HashMap<>();
	private static final int Report_anaylse_ot = 0;
	private static final int Report_ads_tt = 4;
	private static final int Report_ads_gdt = 112;

	public boolean isEnableReport() {
		return enableReport;
	}

	public void setEnableReport(boolean enableReport) {
		this.enableReport = enableReport;
	}

	private static ReportSDK mInstance;
	/**
	 * Creates the instance lazily under the class lock; every call returns that same object.
	 */
	public static ReportSDK getInstance(){

		synchronized (ReportSDK.class) {
			if (mInstance == null) {
				mInstance = new ReportSDK();
			}
		}
		return mInstance;
	}

	public boolean isInited() {
		return isInited;
	}

	public ReportConfigs getConfigs() {
		return mConfigs;
	}

	public Map<Integer, BaseReporter> getReporterPlugins() {
		return reporterPlugins;
	}

	public Application getApplication() {
		return mApplication;
	}

	public Map<String, Object> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(Map<String, Object> extraParams) {
		this.extraParams = extraParams;
	}

	/**
	 * Private and passes no callback, so the outcome of the remote request is not reported to
	 * anyone.
	 */
	private void init(Application application, ReportConfigs configs) {
		init(application,configs,null);
	}

	/**
	 * Null arguments reset isInited to false and throw, so a failed re-init also blocks later
	 * events. Otherwise state is stored before any reporter starts, Analytics and OneReporter are
	 * initialised in that order, and the method returns without waiting for the network.
	 */
	public void init(Application application, ReportConfigs configs,OnReportInitCallback callback) {
		if(application == null || configs == null  ) {
			isInited = false;
			throw new IllegalArgumentException("初始化参数错误,请检查后重试!!!");
		}
		Log.d("ReportSDK","ReportConfigs -->" + configs.toString());
		isInited = true;
		mConfigs = configs;
		mApplication = application;

		// 初始化analytics
		Analytics.init(mApplication);
		// 初始化流水统计SDK
		OneReporter.getInstance().init(application,configs.getReportAppId(),configs.getReportAppKey(),"default");
		reporterPlugins.put(Report_anaylse_ot,OneReporter.getInstance());
		// With Report_analyse_default no request is sent and the callback is never invoked.
		if(configs.getType() != ReportConfigs.ReportType.Report_analyse_default) {
			String sdkVersionCode = String.valueOf(1);
			String deviceType = ClientUtils.acquireOSVersion();
			String device = ClientUtils.acquireDeviceName();
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			String wifiName = ClientUtils.getSSID(mApplication);
			String androidId = ClientUtils.acquireAndroidID(mApplication);
			String mac = ClientUtils.acquireMacAddress(mApplication);
			String did = ClientUtils.acquireDeviceId(mApplication);
			String sydid = ClientUtils.acquireUniqueID(mApplication);
			String oaid = IdentifierUtils.getOAID(mApplication);
			String extension = "";
			// A JSONException stops filling at the failing put; it is logged, and the request
			// still goes out with the fields added so far.
			JSONObject requestJson = new JSONObject();
			try {
				requestJson.put("appID", configs.getAppId());
				requestJson.put("channelID",String.valueOf(configs.getChannelId()));
				requestJson.put("subChannelID",String.valueOf(configs.getSubChannelId()));
				requestJson.put("channelConfigDescId", configs.getChannelDesc());
				requestJson.put("sdkVersionCode",sdkVersionCode);
				requestJson.put("extension",extension);
				// The key deviceType always carries "android"; the local variable deviceType holds
				// the OS version and goes under osVersion.
				requestJson.put("deviceType","android");
				requestJson.put("osVersion",deviceType);
				requestJson.put("device",device);
				requestJson.put("manufacturer",manufacturer);
				requestJson.put("wifiName",wifiName);
				requestJson.put("androidId",androidId);
				requestJson.put("mac",mac);
				requestJson.put("sydid",sydid);
				requestJson.put("oaid",oaid);
				requestJson.put("did",did);
				requestJson.put("area",configs.getDataRegion());
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("PeldaDexSDK", "PointProxy setup default configs for exception-->" + e.toString());
			}
			Log.e("ReportSDK","start post Enc -->" + requestJson);
			// Posts to getOpenV2Url() plus "sdk/open_v2"; the answer arrives later in one of the
			// two callbacks below.
			HttpUtils.postEnc(PeldaDexSDK.getInstance().getOpenV2Url() + "sdk/open_v2", requestJson, new HttpUtils.OnRequestCallback() {
				@Override
				public void onRequestSuccess(int code, JSONObject data, String msg) {
					// 返回数据含广告密钥，不写入日志
					Log.e("ReportSDK","configsPath post success -->" + code);
					try {
						// getString and getInt throw JSONException when a key is missing. In that
						// case no reporter is added, the type stays unchanged and the callback
						// gets the same answer as a failed request.
						String initSession = data.getString("initSession");
						String adAppId = data.getString("adAppID");
						String adAppKey = data.getString("adAppKey");
						int adChannelId = data.getInt("adChannelId");
						// Only adChannelId 4 (Report_ads_tt) starts and registers TTReporter.
						// Another value such as 112 still switches the type and is passed to the
						// callback, but adds no reporter.
						if(adChannelId == Report_ads_tt) {
							TTReporter.getInstance().init(application,adAppId,adAppKey,null);
							reporterPlugins.put(adChannelId,TTReporter.getInstance());
						}
						// Changes the object held in mConfigs, which is the configs passed to init
						// unless init has run again in the meantime.
						ReportSDK.getInstance().getConfigs().setType(ReportConfigs.ReportType.Report_advertise_event);
						if(callback != null ) {
							// Success passes the server's channel id and session with an empty
							// extra; both failure paths pass 0 with null, null.
							callback.onReportConfigsInited(adChannelId,initSession,"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(callback != null) {
							callback.onReportConfigsInited(Report_anaylse_ot,null,null);
						}
					}
				}
				@Override
				public void onRequestFailed(int code, String msg) {
					Log.e("ReportSDK","configsPath post failed -->" + msg);
					if(callback != null) {
						callback.onReportConfigsInited(Report_anaylse_ot,null,null);
					}
				}
			});
		}
	}

	/**
	 * SDK内部上报监控数据
	 */
	public void reportMonitorEvent(MonitorBean bean) {
		// Only OneReporter plugins receive the bean; bean must be non-null because toString is
		// called on it before dispatch.
		if (!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}
		if (!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}
		Log.d("ReportSDK","ReportSDK reportMonitorEvent -->" + bean.toString());
		for(Map.Entry<Integer,BaseReporter> entry : reporterPlugins.entrySet()) {
			if(entry.getValue() instanceof  OneReporter) {
				((OneReporter)entry.getValue()).trackServiceQualityEvent(bean);
			}
		}
	}

	/**
	 * 游戏注册事件
	 *
	 * @param account
	 *            ：游戏分配的用户名称
	 * @param registerSuccess
	 *            ：注册是否成功
	 */
	public void onRegisterEvent(String account, boolean registerSuccess, Map<String, Object> extras) {
		if (!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}

		if (!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}

		// Each reporter gets the same arguments, including the caller's extras map, passed as
		// given.
		for(Map.Entry<Integer,BaseReporter> entry : reporterPlugins.entrySet()) {
			entry.getValue().reportRegister(account,registerSuccess,extras);
		}
	}


	/**
	 * 游戏登录事件
	 *
	 * @param account
	 *            ：游戏分配的用户名称
	 * @param loginSuccess
	 *            :登录是否成功
	 */
	public void onLoginEvent(String account, boolean loginSuccess, Map<String, Object> extras) {
		if (!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}

		if (!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}

		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().reportLogin(account,loginSuccess,extras);
		}

	}

	/**
	 * 游戏支付事件
	 * @param orderId :游戏订单号
	 * @param paymentModel
	 *           : 支付方式
	 * @param currency
	 *           : 币种 (美元传输：USD)
	 * @param quantity ： 数量
	 * @param productName ： 产品名称
	 * @param productId ： 产品id
	 * @param tranAmount : 交易金额 (传递数字)
	 * @param paySuccess : 支付是否成功
	 * @param extras ： 额外字段
	 */
	public void onPurchaseEvent(String orderId, String paymentModel, String currency, int quantity, String productName, String productId, int tranAmount, String tranAmountStr, boolean paySuccess, Map<String, Object> extras) {
		if (!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}

		if (!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}

		// Both tranAmount and tranAmountStr are forwarded as given; no conversion or check happens
		// here.
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().reportPurchase(orderId,paymentModel,currency,quantity,productName,productId,tranAmount,tranAmountStr,paySuccess,extras);
		}
	}

	/**
	 * 游戏自定义事件上报
	 * @param eventName : 事件名称
	 * @param customData : 自定义json数据
	 */
	public void onCustomEvent(String eventName, JSONObject customData) {
		if(!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}
		if(!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}
		Log.e("ReportSDK", "ReportSDK extraParams-->" + extraParams.toString());
		// This overload forwards customData as given; extraParams is only logged, not merged.
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet())  {
			entry.getValue().reportCustom(eventName,customData);
		}
	}


	/**
	 * 游戏自定义事件上报
	 * @param eventName : 事件名称
	 * @param customData : 自定义数据
	 */
	public void onCustomEvent(String eventName, Map<String, Object> customData) {
		if(!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}
		if(!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}
		Log.e("ReportSDK", "ReportSDK extraParams-->" + extraParams.toString());
		// The two maps are merged into a new map with extraParams last, so on a shared key it
		// wins: customData {level=3} with extraParams {level=5} sends level=5. A null customData
		// makes putAll throw NullPointerException.
		Map<String,Object> mExtras = new HashMap<>();
		mExtras.putAll(customData);
		mExtras.putAll(extraParams);
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().reportCustom(eventName,mExtras);
		}
	}

	public void onQuitEvent() {

		if (!isInited) {
			Log.e("ReportSDK", "please call ReportSDK.init() first");
			return;
		}

		if (!enableReport) {
			Log.e("ReportSDK", "please call ReportSDK.getInstance().setEnableReport(true) first");
			return;
		}
		// Each reporter is told of the quit, but the reporters stay registered, so later events
		// still reach them.
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().reportQuit();
		}
	}

	/**
	 * The lifecycle forwards skip the isInited and enableReport checks; before init the map is
	 * empty, so nothing runs.
	 */
	public void onPause() {
		Log.d("ReportSDK","ReportSDK call onPause");
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().onPause();
		}
	}

	public void onResume() {
		Log.d("ReportSDK","ReportSDK call onResume");
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().onResume();
		}
	}

	public void onDestory() {
		Log.d("ReportSDK","ReportSDK call onDestory");
		for(Map.Entry<Integer,BaseReporter> entry: reporterPlugins.entrySet()) {
			entry.getValue().onDestory();
		}
	}

	/**
	 * Called only from the remote step of init; adChannelId 0 with a null session marks a failed
	 * request or an incomplete response.
	 */
	public interface OnReportInitCallback {
		public void onReportConfigsInited(int adChannelId,String sessionId,String extra);
	}

}
