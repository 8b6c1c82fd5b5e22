/*
 * Routes overseas login and account-linking events between the SDK and the user layer. It is a
 * single instance that adds itself to MiGameSdk's login listeners when first created.
 * onLoginUserStart decides how a login begins, and onLoginUserFinished and onAcquireUserFinished
 * turn the results into SDK callbacks and stored user data. onCenterModuleClicked starts binding
 * or account editing from the user center.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.OnVisitorLinkCallback;
import com.xiaomi.mgp.sdk.OnVisitorRegisterCallback;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverseaLoginRouter implements IUserListener {

    private static OverseaLoginRouter mInstance;
    /**
     * Holds the channel ids added by setupRouter, with no duplicates. A copy-on-write list is
     * used, so it can be read while it is being changed.
     */
    private List<Integer> supportChannels = new CopyOnWriteArrayList<>();

    /**
     * Every call locks on the class. The first call builds the instance, and the constructor adds
     * it to the SDK login listeners, so the router is registered once for the life of the process.
     */
    public static OverseaLoginRouter getInstance() {
        synchronized (OverseaLoginRouter.class) {
            if (mInstance == null) {
                synchronized (OverseaLoginRouter.class) {
                    mInstance = new OverseaLoginRouter();
                }
            }
        }
        return mInstance;
    }

    private OverseaLoginRouter() {
        MiGameSdk.getInstance().getLoginListeners().add(this);
    }

    public void setupRouter(final int channelId) {
        // Adding the same id again leaves the list unchanged.
        if (!supportChannels.contains(channelId)) {
            supportChannels.add(channelId);
        }
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onLoginUserStart(final Activity context, final int channelId, final UserProxy.OnUserLoginListener loginListener) {
        Log.d("MiGameSDK", "OverseaLoginRouter onLoginUserStart-->" + channelId);
        // A login through any channel other than the visitor channel goes straight to the
        // channel's user acquisition.
        if (channelId != Constants.USER_VISITOR) {//非游客登录
            UserProxy.getInstance().acquireChannelUser(context, channelId, loginListener);
            return;
        }

        // When the SDK asks for a quiet visitor login, the visitor confirmation screen is skipped.
        if (MiGameSdk.getInstance().isNeedTouristLoginQuietly()) {
            UserProxy.getInstance().acquireChannelUser(context, channelId, loginListener);
            return;
        }

        // Opens the visitor view in UserActivity. The callback first closes that activity, then
        // continues the login unless the user cancelled. A cancel is reported to the listener as
        // code 51003.
        ActionTransfor.post_action_request(context, ViewsClassKey.KEY_USER_VISITOR_VIEW, UserActivity.class, new DataAction(), new ActionTransforCallback() {
            @Override
            public void onAction(Activity activity, final DataAction action) {
                activity.finish();
                if (action.result != ActionTransfor.ActionResult.ACTION_CANCEL) {
                    UserProxy.getInstance().acquireChannelUser(context, channelId, loginListener);
                } else {
                    //用户取消登录
                    loginListener.onUserLoginCancel(Constants.USER_VISITOR, 51003, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_CANCEL);
                }
            }
        });
    }

    @Override
    public void onSignInUser(Activity activity, int channelId, String tip) {

    }

    @Override
    public void onLoginUserFinished(int resultCode, int stateCode, MiGameUser user) {
        Log.d("MiGameSDK", "OverseaLoginRouter call onLoginUserFinished-->stateCode:" + stateCode);
        // Any result other than 51001 counts as a failure and is reported as 51002 with a null
        // user. The method returns before user is read, since user may be missing on failure.
        if (resultCode != 51001) {//登录失败
            MiGameSdk.getInstance().onLoginCompleted(51002, null);
            return;
        }
        Log.e("MiGameSDK", "OverseaLoginRouter onLoginFinished the channelId is -->" + user.getChannelId());
        if (user.getChannelId() == Constants.USER_VISITOR) {//游客生成成功
            // Reads the stored channelId, which defaults to -1, to tell whether the previous
            // session was a visitor. That flag is passed to onGenerateVisitorCompleted.
            int localChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
            MiGameSdk.getInstance().onGenerateVisitorCompleted(localChannelId == Constants.USER_VISITOR, new OnVisitorRegisterCallback() {
                @Override
                public void OnVisitorRegisterFinished(boolean success, String extra) {
                    if (success) {// 刷新用户面板数据
                        // A visitor has no user id, token or names yet, so 0L and nulls are
                        // stored, along with the extra data the registration returned.
                        UserDataManager.getInstance().updateUserData(Constants.USER_VISITOR, 0L, null, null, null, extra);
                    } else {
                        Log.e("MiGameSDK", "未检测到访客数据，此次登录无效");
                    }
                }
            });
        } else {//渠道登录成功，更新登录数据
            // A channel login stores the user's data with an empty extra, then reports success as
            // 51001 with the user.
            UserDataManager.getInstance().updateUserData(user.getChannelId(), user.getUserId(), user.getToken(),
                    user.getUserName(), user.getChannelName(), "");
            MiGameSdk.getInstance().onLoginCompleted(51001, user);
        }
    }


    @Override
    public void onAcquireUserStart(Activity activity) {
        Log.d("MiGameSDK", "OverseaLoginRouter onAcquireUserStart-->");
    }

    @Override
    public void onAcquireUserFinished(int resultCode, int stateCode, final MiGameUser user) {
        Log.d("MiGameSDK", "OverseaLoginRouter call onAcquireUserFinished-->stateCode:" + stateCode);
        // 50001 marks a successful acquisition. Any other code is reported as link failure 50002
        // with no user or callback.
        if (resultCode != 50001) {//登录失败
            MiGameSdk.getInstance().onLinkVisitorCompleted(50002, null, null);
            return;
        }
        MiGameSdk.getInstance().onLinkVisitorCompleted(50001, user, new OnVisitorLinkCallback() {
            @Override
            public void onVisitorLinkFinished(boolean isSuccess, String extar) {
                // Both outcomes show a toast. Only a successful link updates the stored user data,
                // and it stores the extra string returned by the link.
                if (!isSuccess) {
                    String stateString = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_failed");
                    Toast.makeText(MiGameSdk.getInstance().getContext(), stateString, Toast.LENGTH_SHORT).show();
                } else {
                    String stateString = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_bind_success");
                    Toast.makeText(MiGameSdk.getInstance().getContext(), stateString, Toast.LENGTH_SHORT).show();
                    UserDataManager.getInstance().updateUserData(user.getChannelId(), user.getUserId(), user.getToken(), user.getUserName(), user.getChannelName(), extar);
                }
            }
        });
    }

    @Override
    public void onCenterModuleClicked(Activity activity, int moduleId) {
        // Module ids other than bind and modify are ignored.
        switch (moduleId) {
            case Constants.CenterModuleCode.CENTER_MODULE_BIND:// 绑定账号
                Log.d("MiGameSDK", "OverseaLoginRouter bind module start");
                Analytics.track(BeanFactory.createClick("165.56.0.1.2532"));
                UserProxy.getInstance().linkUser(activity, Constants.RequestCode.ACQUIRE_USER_REQUEST, null);
                break;
            case Constants.CenterModuleCode.CENTER_MODULE_MODIFY:// 账号修改信息
                Log.d("MiGameSDK", "OverseaLoginRouter modify module start");
                PlatformProxy.getInstance().modify(activity);
                break;
        }
    }

    @Override
    public void onDestory() {
        Log.d("MiGameSDK", "OverseaLoginRouter onDestory");
    }

}
