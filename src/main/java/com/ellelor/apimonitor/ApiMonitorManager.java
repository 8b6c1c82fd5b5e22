/*
 * Holds, in one process-wide instance, the app, user, SDK version and channel that each monitored
 * request is tagged with, and the callback it is reported to. init sets all of these in one call,
 * and isInited stays false until then; the event listener checks it before reporting. getNetState
 * reads the live connection type through the application context kept by init.
 */
package com.ellelor.apimonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ellelor.apimonitor.bean.NetState;
import com.ellelor.apimonitor.okhttp.ApiMonitorCallBack;

/** Who the monitored requests are reported for, and to which callback. Silent until init. */
public class ApiMonitorManager {
    private static final ApiMonitorManager instance = new ApiMonitorManager();
    private static boolean showLog = false;

    private Context context;
    private String appId;
    private String userId;
    private int sdkVersionCode;
    private String channel;
    private ApiMonitorCallBack callBack;

    public static ApiMonitorManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String userId, int sdkVersionCode, String channel,
                     ApiMonitorCallBack callBack) {
        // The application context is kept rather than the passed one, so a passed activity is not
        // held after it ends.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.userId = userId;
        this.sdkVersionCode = sdkVersionCode;
        this.channel = channel;
        this.callBack = callBack;
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public boolean isInited() {
        // Only the callback decides readiness: init with a null callback leaves the manager not
        // inited, even though the other fields are set.
        return callBack != null;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public ApiMonitorCallBack getCallBack() {
        return callBack;
    }

    public NetState getNetState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        // Any other connected type, such as ethernet, falls to UNKNOWN.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? NetState.MOBILE : NetState.UNKNOWN;
    }
}
