/*
 * Routes the game's account calls to one account plugin, which init creates from the class the
 * settings name for "user". Every call except acquireAccountMessage first asks the plugin whether
 * it supports that method name. Unsupported calls are logged and dropped, except login, which also
 * reports result code 5 to the SDK. A missing plugin is reported once, as code 2, when init runs.
 * After that, every gated call counts as unsupported.
 */
package com.peldadex.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.protocol.IUser;

/** The account calls, handed to the channel's account plugin where it supports them. */
public class PeldaDexUser {
    private static final PeldaDexUser instance = new PeldaDexUser();

    private IUser plugin;

    public static PeldaDexUser getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // A later init replaces the plugin for every call that follows it.
        plugin = (IUser) Plugins.create("user", activity);
        if (plugin == null) {
            PeldaDexSDK.getInstance().onResult(2, "no user plugin");
        }
    }

    public boolean isSupport(String method) {
        return plugin != null && plugin.isSupportMethod(method);
    }

    /**
     * Shared gate for the calls below. It is false both when there is no plugin and when the
     * plugin declines the name. For example, a plugin whose isSupportMethod("logout") returns
     * false turns logout into a log line only.
     */
    private boolean supported(String method) {
        if (!isSupport(method)) {
            Log.e("PeldaDexSDK", "the channel does not support " + method);
            return false;
        }
        return true;
    }

    public void login() {
        if (supported("login")) {
            plugin.login();
        } else {
            // Login alone reports its refusal through onResult; the other gated calls only log it.
            PeldaDexSDK.getInstance().onResult(5, "the channel does not support login");
        }
    }

    public void logout() {
        if (supported("logout")) {
            plugin.logout();
        }
    }

    public void switchLogin() {
        if (supported("switchLogin")) {
            plugin.switchLogin();
        }
    }

    public void loginCustom(String type) {
        if (supported("loginCustom")) {
            plugin.loginCustom(type);
        }
    }

    public void generateVisitor() {
        if (supported("generateVisitor")) {
            plugin.generateVisitor();
        }
    }

    public void linkUser() {
        if (supported("linkUser")) {
            plugin.linkUser();
        }
    }

    public void signInUser(UserExtraData data, boolean loginSuc) {
        if (supported("signInUser")) {
            plugin.signInUser(data, loginSuc);
        }
    }

    public void openUserCenter() {
        if (supported("openUserCenter")) {
            plugin.openUserCenter();
        }
    }

    public void showAccountCenter() {
        if (supported("showAccountCenter")) {
            plugin.showAccountCenter();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (supported("submitExtraData")) {
            plugin.submitExtraData(data);
        }
    }

    public void exit() {
        if (supported("exit")) {
            plugin.exit();
        }
    }

    public void queryProducts() {
        if (supported("queryProducts")) {
            plugin.queryProducts();
        }
    }

    public void acquireAccountMessage(IAcquireAccountListener listener) {
        // This call skips the isSupportMethod gate, so any plugin present receives it. With no
        // plugin, the listener is never called.
        if (plugin != null) {
            plugin.acquireAccountMessage(listener);
        }
    }
}
