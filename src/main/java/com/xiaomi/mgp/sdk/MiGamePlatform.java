/*
 * Forwards each game call to the plugins, listeners and proxies held by MiGameSdk, and reports
 * outcomes through the game's listener. Login tries the stored session first and falls back to a
 * channel chooser shown in UserActivity through ActionTransfor. The chosen channel then goes to
 * every login listener. Pay and custom sign-in also fan out to every registered listener, while
 * product queries go to PayProxy and sharing to the share plugin. Every call after init reads its
 * listeners, plugins and context from MiGameSdk.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;

import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.share.IShare;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public face. Results reach the game's SDKListener: init 51810/51811, login
 * 51001/51002/51003, logout 51011/51012, pay 52001/52002/52003, products 52011/520012, share
 * 58001/58002/58003.
 */
public class MiGamePlatform {
    /**
     * Created lazily under the class lock.
     */
    private static MiGamePlatform instance;

    public static synchronized MiGamePlatform getInstance() {
        if (instance == null) {
            instance = new MiGamePlatform();
        }
        return instance;
    }

    private static MiGameSdk sdk() {
        return MiGameSdk.getInstance();
    }

    public void init(Activity activity, SDKListener listener) {
        boolean ok = sdk().init(activity, listener);
        // The listener hears the result before init returns, and a failure names
        // SDKConfigurations.ASSET in its message.
        listener.onInitResult(ok ? 51810 : 51811, ok ? "init success" : "init failed: no " + SDKConfigurations.ASSET);
    }

    /** Logs the stored session in again; without one, or when it has expired, the player chooses a channel. */
    public void login(final Activity activity) {
        // A stored session needs a token, the saved isLogin flag and a channel other than visitor,
        // so a visitor session always goes to loginUser.
        boolean stored = MiToken.getInstance() != null && SharedPreferencesUtil.getInstance().getBoolean("isLogin", false)
                && SharedPreferencesUtil.getInstance().getInt("channelId", -1) != Constants.USER_VISITOR;
        if (!stored) {
            loginUser(activity);
            return;
        }
        // Success passes straight to the SDK's login listener. Failure resets the token first
        // while cancel keeps it, and both open the chooser.
        UserProxy.getInstance().autoLogin(activity, new UserProxy.OnUserLoginListener() {
            @Override
            public void onUserLoginSuccess(int channelId, int resultCode, int stateCode, MiGameUser user) {
                sdk().getUserLoginListener().onUserLoginSuccess(channelId, resultCode, stateCode, user);
            }

            @Override
            public void onUserLoginFailed(int channelId, int resultCode, int stateCode) {
                MiToken.reset();
                loginUser(activity);
            }

            @Override
            public void onUserLoginCancel(int channelId, int resultCode, int stateCode) {
                loginUser(activity);
            }
        });
    }

    /** Lets the player choose a login channel; with one channel configured it is taken at once. */
    public void loginUser(final Activity activity) {
        // With exactly one channel the chooser is skipped; with none or with several, it opens.
        List<Integer> channels = sdk().getLoginChannels();
        if (channels.size() == 1) {
            loginChannelUser(activity, channels.get(0));
            return;
        }
        DataAction action = new DataAction();
        action.requestCode = Constants.RequestCode.LOGIN_USER_REQUEST;
        // The chooser screen is closed before the result is read. Anything but ACTION_OK counts as
        // a cancel and reports 51003 with no user.
        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_USER_LOGIN_VIEW, UserActivity.class, action,
                new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity screen, DataAction result) {
                        screen.finish();
                        if (result.result == ActionTransfor.ActionResult.ACTION_OK) {
                            loginChannelUser(activity, result.channelId);
                        } else {
                            sdk().onLoginCompleted(51003, null);
                        }
                    }
                });
    }

    public void loginChannelUser(Activity activity, int channelId) {
        // Every registered login listener gets the start call, each with the same SDK login
        // listener to report to.
        for (IUserListener l : sdk().getLoginListeners()) {
            l.onLoginUserStart(activity, channelId, sdk().getUserLoginListener());
        }
    }

    /** Binds the visitor to an account of another channel the player chooses. */
    public void linkUser(Activity activity) {
        UserProxy.getInstance().linkUser(activity, Constants.RequestCode.ACQUIRE_USER_REQUEST, null);
    }

    public void logout() {
        // Either a live token or the saved flag counts as logged in. Both are cleared in any case,
        // so logout also works as a cleanup.
        boolean loggedIn = MiToken.getInstance() != null || SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        MiToken.reset();
        UserDataManager.getInstance().clear();
        // With no session the game still hears a result, 51012.
        sdk().getListener().onLogoutResult(loggedIn ? 51011 : 51012, loggedIn ? "logout success" : "no user logged in");
    }

    /** The user centre: binding an account (7001) and changing the platform password (7002). */
    public void openUserCenter(final Activity activity) {
        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_USER_CENTER_VIEW, UserActivity.class,
                new DataAction(), new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity screen, DataAction result) {
                        // The centre screen is closed first. On OK, every login listener gets the
                        // chosen module id, for example 7001.
                        screen.finish();
                        if (result.result == ActionTransfor.ActionResult.ACTION_OK) {
                            for (IUserListener l : sdk().getLoginListeners()) {
                                l.onCenterModuleClicked(activity, result.moduleId);
                            }
                        }
                    }
                });
    }

    /** Logs in with the game's own account and key (the custom sign-in channel 22). */
    public void signInUser(String account, String key, String desc) {
        // Uses the SDK's stored activity, since the caller passes none.
        Activity activity = sdk().getContext();
        for (IUserListener l : sdk().getLoginListeners()) {
            // Listeners hear of the custom sign-in before the proxy starts it; only the proxy gets
            // the account and key.
            l.onSignInUser(activity, Constants.USER_SIGN_IN_CUSTOM, desc);
        }
        // The result comes back through the SDK's login listener, as it does for the other
        // channels.
        UserProxy.getInstance().signInUser(account, key, desc, sdk().getUserLoginListener());
    }

    public void pay(Activity activity, MiGameOrder order) {
        for (IPurchaseListener l : sdk().getPurchaseListeners()) {
            // Every purchase listener gets the same order, with -1 passed as the channel id.
            l.onPurchasePreparing(activity, -1, order);
        }
    }

    public void queryProducts(int channelId, List<String> products) {
        // Runs against the SDK's stored context, and the channel that the proxy reports back is
        // not read.
        PayProxy.getInstance().queryProducts(sdk().getContext(), channelId, products, new PayProxy.OnQueryProductsListener() {
            @Override
            public void onQueryProductsSuccess(int channel, Map<String, MiGameProduct> map) {
                sdk().getListener().onQueryProductsResult(52011, map);
            }

            @Override
            public void onQueryProductsFailed(int channel, String msg) {
                // A failed query still gives the game a map, an empty one, and the error text is
                // dropped.
                sdk().getListener().onQueryProductsResult(520012, new HashMap<String, MiGameProduct>());
            }
        });
    }

    public void share(Activity activity, MiGameShareParams params) {
        IShare plugin = sdk().getSharePlugin();
        if (plugin == null) {
            // Without a share plugin the game hears 58002 at once, with a failure text.
            sdk().onShareCompleted(58002, ResourceHelper.getString(activity, "migame_share_facebook_failed"));
        } else if (params.getType() == 10020) {
            plugin.sharePhoto(params);
        } else {
            plugin.shareLink(params);
        }
    }
}
