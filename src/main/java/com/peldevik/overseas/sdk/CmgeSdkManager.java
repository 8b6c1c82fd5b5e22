/*
 * Public entry point of the SDK for games, reached through a singleton with a private constructor.
 * Most methods forward their work. init prepares ThirdLoginManager, and the login and
 * switch-account calls open LoginActivity. The management-center calls open
 * ManagementCenterActivity, the floating controller calls go to DragonControllerView, the
 * single-player calls go to SingleGameManager, and pay opens PayActivity. Several methods return
 * silently when a context or callback is null instead of reporting an error. onGameQuit releases
 * provider logins, hides the floating controller and clears the session.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldevik.overseas.sdk.common.data.DeviceUtil;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.common.state.SdkState;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.ProjectUtil;
import com.peldevik.overseas.sdk.common.util.StatisticsUtil;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.manager.SingleGameManager;
import com.peldevik.overseas.sdk.login.third.ThirdLoginManager;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;

import java.util.HashMap;

/**
 * 描述: SDK中的所有对外API入口.
 */
public class CmgeSdkManager {

    // 以下为用户服务端信息相关KEY
    /**
     * 接口---用户服务器名称
     */
    public static final String EXTRA_SERVER = "server";

    /**
     * 接口---用户服务器ID
     */
    public static final String EXTRA_SERVERID = "serverId";

    /**
     * 接口---用户角色名称
     */
    public static final String EXTRA_ROLE = "role";

    /**
     * 接口---用户角色ID
     */
    public static final String EXTRA_ROLEID = "roleId";

    /**
     * 接口---用户订单商品描述
     */
    public static final String EXTRA_GOODSDES = "goodsDes";

    /**
     * 接口---用户订单商品名
     */
    public static final String EXTRA_GOODSNAME = "goodsName";

    /**
     * 接口---用户点击充值的计费点
     */
    public static final String EXTRA_FEEPOINTID = "feePointID";

    /**
     * 接口---用户点击充值的分类
     */
    public static final String EXTRA_TITLE = "title";

    /**
     * 接口---回调信息
     */
    public static final String EXTRA_CALLBACKINFO = "callBackInfo";

    private static CmgeSdkManager instance;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private CmgeSdkManager() {
    }

    public static synchronized CmgeSdkManager getInstance() {
        if (instance == null) {
            instance = new CmgeSdkManager();
        }
        return instance;
    }

    /**
     * Only the third-party login manager is set up here; unlike CmgeHwSdkManager.init, there is no
     * network check or user-data reset.
     */
    public void init(android.app.Application application) {
        ThirdLoginManager.getInstance().init(application);
    }

    /**
     * Method 获取项目ID.
     *
     * @param context  当前Context
     * @return 项目ID
     */
    public String getProjectId(Context context) {
        return ProjectUtil.getProjectId(context);
    }

    /**
     * Method  进入登录界面.
     * Description  调用此方法可以进入SDK的登录界面.
     *
     * @param context          当前Activity
     * @param iGenAccountLogin 登录回调
     * @param showdragonball   是否显示悬浮球
     */
    public void launchLoginActivity(final Activity context, final ILoginCallback iGenAccountLogin, boolean showdragonball) {
        Logger.log("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        // Does nothing when either argument is null, so a caller waiting on the callback gets no
        // answer. The false argument marks a fresh login, while switchLoginAccount passes true.
        if (context != null && iGenAccountLogin != null)
            LoginActivity.launch(context, false, iGenAccountLogin, showdragonball);
    }

    /**
     * Method  进入管理中心主界面
     * Description  调用此方法可以进入SDK的管理中心Activity，
     *
     * @param context 上下文
     */
    public void openUserManagementCenter(Context context) {
        Logger.log("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        if (context == null)
            return;

        ManagementCenterActivity.launch(context, true, null);
    }

    /**
     * Method  进入官服选择界面.
     * Description  调用此方法可进入选择官服页面
     */
    public void openOnlineServer(Context context) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The configured URL is trimmed first, so surrounding spaces do not stop a value that
        // starts with "http" from choosing view 6; any other value, including an empty one, opens
        // view 2.
        String online_url = DeviceUtil.getOnlineServerUrl(context).trim();
        if (online_url != null && !online_url.equals("") && online_url.startsWith("http")) {
            intent.putExtra("mc_view_id", 6);
        } else {
            intent.putExtra("mc_view_id", 2);
        }

        context.startActivity(intent);
    }

    /**
     * Method  记录用户服务器相关信息.
     * Description  调用此方法以记录用户服务器相关信息
     *
     * @param server_id          服务器id
     * @param server_name        服务器name
     * @param role_name          角色name
     * @param role_id            角色id
     */
    public void recordUserRole(Context context, String server_id, String server_name, String role_name, String role_id,
                               String extern_info) {
        StatisticsUtil.recordUserRole(context, server_id, server_name, role_name, role_id, extern_info);
    }

    /**
     * 记录登录用户并埋点统计
     */
    public void recordValidUser(Context context) {
        StatisticsUtil.recordValidUser(context);
    }

    /**
     * Method  显示悬浮球.
     * Description  位置x-显示的x坐标，位置y-显示的y坐标
     *
     * @param x X
     * @param y Y
     */
    public void showDragonController(Context context, int x, int y) {
        // An Activity is replaced by its base context before the controller is looked up; any
        // other context is used as given.
        if (context instanceof Activity) {
            Logger.log("showDragonController() called by Activity");
            DragonControllerView.getInstance(((Activity) context).getBaseContext()).show(x, y);
        } else {
            Logger.log("showDragonController() called by Context");
            DragonControllerView.getInstance(context).show(x, y);
        }
    }

    /**
     * Method  显示悬浮球.
     * Description  位置x-显示的x坐标，位置y-显示的y坐标
     *
     * @param x       X
     * @param y       Y
     * @param isShake 是否摇晃
     */
    public void showDragonController(Context context, int x, int y, boolean isShake) {
        if (context instanceof Activity) {
            Logger.log("showDragonController() called by Activity");
            // The shake flag is set through a static setter before show is called, on both
            // branches.
            DragonControllerView.setIsshake(isShake);
            DragonControllerView.getInstance(((Activity) context).getBaseContext()).show(x, y);
        } else {
            Logger.log("showDragonController() called by Context");
            DragonControllerView.setIsshake(isShake);
            DragonControllerView.getInstance(context).show(x, y);
        }
    }

    /**
     * Method  隐藏悬浮球.
     */
    public void hideDragonController(Context context) {
        // Uses the same context selection as showDragonController when looking up the controller
        // to hide.
        if (context instanceof Activity) {
            Logger.log("hideDragonController() called by Activity");
            DragonControllerView.getInstance(((Activity) context).getBaseContext()).hide();
        } else {
            Logger.log("hideDragonController() called by Context");
            DragonControllerView.getInstance(context).hide();
        }

    }

    /**
     * 游戏退出时回收资源接口
     */
    public void onGameQuit(Context context) {

        if (context == null) {
            return;
        }

        // Only four provider logins are destroyed here; the extra login that
        // CmgeHwSdkManager.onGameQuit also releases is not touched.
        if (ThirdLoginManager.getInstance().getFacebookLogin() != null) {
            ThirdLoginManager.getInstance().getFacebookLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGoogleLogin() != null) {
            ThirdLoginManager.getInstance().getGoogleLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGuestLogin() != null) {
            ThirdLoginManager.getInstance().getGuestLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGameCenterLogin() != null) {
            ThirdLoginManager.getInstance().getGameCenterLogin().onDestroy();
        }
        // The floating controller is hidden before the SDK is marked inactive and user data is
        // reset.
        hideDragonController(context);
        SdkState.active = false;

        UserData.reset(context);
    }

    /**
     * 单机游戏登录接口调用
     */
    public void singleGameLunchLogin(Activity context, ILoginCallback loginCallBack) {
        // A null context or callback makes this a no-op with no callback.
        if (context != null && loginCallBack != null) {
            SingleGameManager.getInstance().launchLogin(context, loginCallBack);
        }
    }


    /**
     * 单机游戏登录接口调用
     */
    public void singleGameLunchLogin(Activity context, View adView, boolean isScreenHorizontal, ILoginCallback loginCallBack) {
        if (context != null && loginCallBack != null) {
            SingleGameManager.getInstance().launchLoginWithView(context, adView, isScreenHorizontal, loginCallBack);
        }
    }

    /**
     * 单机游戏退出接口调用
     */
    public void singleGameQuit(Activity context, ICmgeGameQuitCallBack quitListener) {
        if (context != null && quitListener != null) {
            SingleGameManager.getInstance().quit(context, quitListener);
        }
    }

    /**
     * 单机游戏充值接口调用
     */
    public void singleGamePay(Activity context, HashMap<String, String> dic, CmgePayListener cmgePayListener) {
        // Unlike the other single-player calls there is no null check, so the arguments reach
        // SingleGameManager as given.
        SingleGameManager.getInstance().pay(context, dic, cmgePayListener);
    }

    /**
     * 单机游戏切换账号接口调用
     */
    public void singleGameSwitchLoginAccount(Activity context, ILoginCallback loginCallBack) {
        if (context != null && loginCallBack != null) {
            SingleGameManager.getInstance().switchAccount(context, loginCallBack);
        }
    }

    public void switchLoginAccount(final Activity context, final ILoginCallback iGenAccountLogin, boolean showdragonball) {
        // Same as launchLoginActivity, including its log text, except that true is passed to
        // LoginActivity.launch.
        Logger.log("launchLoginActivity() called in Thread => " + Thread.currentThread().getId());
        if (context != null && iGenAccountLogin != null)
            LoginActivity.launch(context, true, iGenAccountLogin, showdragonball);
    }

    /**
     * Launches PayActivity directly on the calling thread, whereas CmgeHwSdkManager.pay posts the
     * launch to the UI thread.
     */
    public void pay(Context context, HashMap<String, String> params, CmgePayListener iPayCallback) {
        PayActivity.launch(context, params, iPayCallback);
    }

}
