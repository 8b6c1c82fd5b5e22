/*
 * Bridges PlatformProxy's account login to the IUser contract. init registers a listener that
 * turns platform login results into OnLoginUserCallback events, and registers the platform login
 * type with OverseaLoginRouter. login only stores the callback and starts the platform login,
 * whose result comes back later through that listener. So init must run before login, and the
 * callback from the latest login call receives every result.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaLoginRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLogin implements IUser {
    /**
     * Read when a result arrives, not when login starts; while it is null, results are dropped.
     */
    private OnLoginUserCallback userCallback;

    @Override
    public void init(Activity context, SDKConfigurations config) {
        PlatformProxy.getInstance().init(context, new PlatformProxy.IPlatformListener() {
            @Override
            public void onPlatformInitResult(int status, String msg) {
                Log.d("MiGameSDK","platform sdk init success");
            }

            @Override
            public void onPlatformRegisterReuslt(int status, String msg) {
                Log.d("MiGameSDK","platform sdk register account success");
            }

            @Override
            public void onPlatformModifyResult(int status, String msg) {

            }

            @Override
            public void onPlatformLoginResult(int status, String uid, String session, String status1, String name) {
                // Status 9 means cancel and 6 means failure; every other status, for example 0,
                // falls through to success.
                if (status == 9) {
                    if (userCallback != null) {
                        userCallback.onLoginUserCancel(Constants.USER_PLATFORM, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_CANCEL);
                        Log.e("MiGameSDK","platform sdk login cancel");
                    }
                    return;
                } else if (status == 6) {
                    if (userCallback != null) {
                        userCallback.onLoginUserFailed(Constants.USER_PLATFORM, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_FAILED);
                        Log.e("MiGameSDK","platform sdk login failed");
                    }
                    return;
                }
                // A put failure is only printed, so the success callback still gets the partly
                // filled object.
                JSONObject item = new JSONObject();
                try {
                    item.put("uid", uid);
                    item.put("session", session);
                    item.put("name", name);
                    item.put("extension", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (userCallback != null)
                    userCallback.onLoginUserSuccess(Constants.USER_PLATFORM, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_SUCCESS, item);
            }
        });
        // Runs right after the proxy init call, without waiting for its init result.
        OverseaLoginRouter.getInstance().setupRouter(Constants.USER_PLATFORM);
    }

    @Override
    public void login(Activity context, OnLoginUserCallback callback) {
        this.userCallback = callback;
        // Returns at once; the outcome arrives through onPlatformLoginResult.
        PlatformProxy.getInstance().login(context);
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
