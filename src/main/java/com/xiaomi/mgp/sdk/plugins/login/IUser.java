/*
 * MiGameSdk builds each login plugin, calls init with the settings, forwards activity results, and
 * calls onDestroy.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;

/** A login channel's plugin. */
public interface IUser {
    void init(Activity context, SDKConfigurations config);

    void login(Activity activity, OnLoginUserCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
