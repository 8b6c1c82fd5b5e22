// Stand-in for Facebook's LoginManager. A login asks the host for the Facebook sign-in screen's
// result (request code 64206, action com.facebook.LOGIN); the result Intent the host hands back
// carries the extras userId and token. No account is made up.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra("userId");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || userId == null) {
                callback.onError(new FacebookException("Login failed: " + resultCode));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("token"), userId);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.registerCallback(REQUEST_CODE, null);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
