/*
 * Wraps the Facebook Login SDK as an IUser login channel. init creates the CallbackManager and
 * registers one FacebookCallback, which turns a LoginResult into a uid/session/extension JSON
 * object for the stored user callback. login saves the caller's callback, logs out any current
 * token and starts the read-permission flow. The host activity must pass its results to
 * onActivityResult so the CallbackManager can fire that registered callback. init must run before
 * login, or login reports failure at once.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaLoginRouter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin implements IUser {

    /**
     * Created only on the first init and reused after that; it passes activity results on to the
     * callback registered in init.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Overwritten by each login call and read when the SDK flow ends, so only the latest caller is
     * told the result; a null callback is tolerated everywhere.
     */
    private OnLoginUserCallback userCallback;

    @Override
    public void init(Activity context, SDKConfigurations sdkConfigurations) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        loginManager = LoginManager.getInstance();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The session is the access-token string and extension is always an empty object.
                // If a put throws, the partly filled object is still reported as a success.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", loginResult.getAccessToken().getUserId());
                    jsonObject.put("session", loginResult.getAccessToken().getToken());
                    jsonObject.put("extension", new JSONObject());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("MiGameSDK", "Facebook acquire userInfo success");
                if (userCallback != null) {
                    userCallback.onLoginUserSuccess(Constants.USER_FACEBOOK, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_SUCCESS, jsonObject);
                }
            }

            @Override
            public void onCancel() {
                Log.d("MiGameSDK", "Facebook acquire userInfo cancel");
                if (userCallback != null) {
                    userCallback.onLoginUserCancel(Constants.USER_FACEBOOK, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_CANCEL);
                }
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("MiGameSDK", "Facebook acquire userInfo failed");
                if (userCallback != null) {
                    userCallback.onLoginUserFailed(Constants.USER_FACEBOOK, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_FAILED);
                }
            }
        });
        OverseaLoginRouter.getInstance().setupRouter(Constants.USER_FACEBOOK);
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback userCallback) {
        this.userCallback = userCallback;
        if (loginManager == null) {
            if (userCallback != null) {
                userCallback.onLoginUserFailed(Constants.USER_FACEBOOK, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_FAILED);
            }
            return;
        }
        // Logging out the cached token means each login starts a fresh flow instead of carrying
        // over the previous session.
        if (AccessToken.getCurrentAccessToken() != null) {
            loginManager.logOut();
        }
        // Only the public_profile permission is requested; the result arrives later through
        // onActivityResult and the registered callback, not from this call.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only results carrying the Facebook channel request code go to the SDK; the rest are
        // ignored, so several channels can share one onActivityResult.
        if (callbackManager != null && requestCode == Constants.RequestCode.LOGIN_CHANNEL_FACEBOOK) {
            callbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the registered callback from firing. callbackManager is kept, so a later init
        // reuses it.
        if (loginManager != null) {
            loginManager.unregisterCallback(callbackManager);
        }
    }
}
