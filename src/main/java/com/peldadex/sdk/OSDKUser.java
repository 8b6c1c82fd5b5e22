/*
 * User plugin that hands each call to the shared OSDK instance. The constructor runs initSDK with
 * the activity, so the platform listener exists as soon as the plugin is created. isSupportMethod
 * checks names against the eight listed methods.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.plugin.PeldaDexUserAdapter;
import com.peldadex.sdk.utils.Arrays;

/**
 * OSDK默认实现
 */
public class OSDKUser extends PeldaDexUserAdapter
{
    private String[] supportedMethods = {
            "generateVisitor","linkUser","login","logout","signInUser","loginCustom","switchLogin","openUserCenter"
    };
    public OSDKUser(Activity activity){

        OSDK.getInstance().initSDK(activity);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods , methodName);
    }

    @Override
    public void generateVisitor() {
        OSDK.getInstance().generateVisitor();
    }

    @Override
    public void signInUser(UserExtraData data, boolean loginSuc) {
        OSDK.getInstance().signInUser(data,loginSuc);
    }

    @Override
    public void openUserCenter() {
        OSDK.getInstance().openUserCenter();
    }

    @Override
    public void logout() {
        OSDK.getInstance().logout();
    }

    @Override
    public void login() {
        OSDK.getInstance().login();
    }

    @Override
    public void linkUser() {
        OSDK.getInstance().linkUser();
    }

    @Override
    public void loginCustom(String code) {
        // The code has to be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        OSDK.getInstance().loginCustom(Integer.parseInt(code));
    }

    @Override
    public void switchLogin() {
        OSDK.getInstance().switchLogin();
    }
}
