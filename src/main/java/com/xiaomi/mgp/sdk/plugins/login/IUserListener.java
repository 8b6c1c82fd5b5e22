/*
 * MiGameSdk calls onInit after building its plugins, onLoginUserFinished for each sign-in success
 * or failure (null user), and onDestory on destroy.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;

import com.xiaomi.mgp.sdk.presenter.UserProxy;

/** Hears the SDK's login steps. */
public interface IUserListener {
    void onInit();

    void onLoginUserStart(Activity activity, int channelId, UserProxy.OnUserLoginListener loginListener);

    void onSignInUser(Activity activity, int channelId, String tip);

    void onLoginUserFinished(int resultCode, int stateCode, MiGameUser user);

    void onAcquireUserStart(Activity activity);

    void onAcquireUserFinished(int resultCode, int stateCode, MiGameUser user);

    void onCenterModuleClicked(Activity activity, int moduleId);

    void onDestory();
}
