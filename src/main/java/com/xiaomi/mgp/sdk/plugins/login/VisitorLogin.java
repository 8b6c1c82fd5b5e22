/*
 * Guest login with no external step: init registers the visitor type with OverseaLoginRouter, and
 * login reports success at once.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaLoginRouter;

public class VisitorLogin implements IUser {
    @Override
    public void init(Activity context, SDKConfigurations config) {
        OverseaLoginRouter.getInstance().setupRouter(Constants.USER_VISITOR);
    }

    @Override
    public void login(Activity context, OnLoginUserCallback callback) {
        // Success is reported synchronously with a null payload, so callback must not be null.
        callback.onLoginUserSuccess(Constants.USER_VISITOR, Constants.LoginUserCode.CODE_LOGIN_OAUTH_SUCCESS, null);
    }

    @Override
    public void onActivityResult(int RequestCode, int ResultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
