/*
 * Keeps one process-wide SDK state. init reads the settings, builds one plugin for each recognised
 * login, pay and share channel id, and then tells the login listeners. The game's activity
 * callbacks fan out to those plugins and to the activity listeners, while channel sign-in outcomes
 * pass through userLoginListener to the login listeners. Results for the game go to the
 * SDKListener given to init, so init must run before any completion method or any getter that
 * reads the settings.
 */
package com.xiaomi.mgp.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.FacebookLogin;
import com.xiaomi.mgp.sdk.plugins.login.GoogleLogin;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.PlatformLogin;
import com.xiaomi.mgp.sdk.plugins.login.VisitorLogin;
import com.xiaomi.mgp.sdk.plugins.pay.GooglePay;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.share.FacebookShare;
import com.xiaomi.mgp.sdk.plugins.share.IShare;
import com.xiaomi.mgp.sdk.plugins.utils.OverseaActivityListener;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's core: the init activity, the settings, the game's listener, the channel plugins and the
 * listeners of the login, payment and lifecycle steps.
 */
public class MiGameSdk {
    /**
     * Created lazily by getInstance; each caller in this code reaches the SDK through it.
     */
    private static MiGameSdk instance;

    /**
     * The activity passed to the latest init; getContext returns it.
     */
    private Activity context;
    private Application application;
    private SDKConfigurations configurations;
    private SDKListener listener;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private boolean needTouristLoginQuietly;
    /**
     * Copy-on-write lists make each dispatch loop below iterate a snapshot, so a listener that
     * adds or removes listeners mid-loop does not disturb it.
     */
    private final List<IUserListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<IPurchaseListener> purchaseListeners = new CopyOnWriteArrayList<>();
    private final List<IGameActivityListener> activityListeners = new CopyOnWriteArrayList<>();
    /**
     * LinkedHashMap keeps each id at its first position in the settings, and getLoginChannels, and
     * so the chooser screen, show that order.
     */
    private final Map<Integer, IUser> userPlugins = new LinkedHashMap<>();
    private final Map<Integer, IPay> payPlugins = new LinkedHashMap<>();
    /**
     * A list rather than a map, so a repeated share id yields two plugins; getSharePlugin hands
     * out only the first.
     */
    private final List<IShare> sharePlugins = new ArrayList<>();

    /** Turns a channel sign-in's outcome into the login listeners' steps. */
    private final UserProxy.OnUserLoginListener userLoginListener = new UserProxy.OnUserLoginListener() {
        @Override
        public void onUserLoginSuccess(int channelId, int resultCode, int stateCode, MiGameUser user) {
            // Success and failure both end in onLoginUserFinished; failure passes a null user.
            for (IUserListener l : loginListeners) {
                l.onLoginUserFinished(resultCode, stateCode, user);
            }
        }

        @Override
        public void onUserLoginFailed(int channelId, int resultCode, int stateCode) {
            for (IUserListener l : loginListeners) {
                l.onLoginUserFinished(resultCode, stateCode, null);
            }
        }

        @Override
        public void onUserLoginCancel(int channelId, int resultCode, int stateCode) {
            // A cancel goes straight to the game's listener with code 51003, and no login listener
            // hears it.
            onLoginCompleted(51003, null);
        }
    };

    /**
     * Synchronized so that two threads racing on the first call still get a single instance.
     */
    public static synchronized MiGameSdk getInstance() {
        if (instance == null) {
            instance = new MiGameSdk();
        }
        return instance;
    }

    /** Loads the settings and sets up the configured plugins; false when the settings are missing. */
    boolean init(Activity activity, SDKListener sdkListener) {
        // These fields are set before the settings load, so after a false return they point at the
        // new activity while the plugin collections still hold what an earlier init built.
        context = activity;
        application = activity.getApplication();
        listener = sdkListener;
        configurations = SDKConfigurations.load(activity);
        if (configurations == null) {
            return false;
        }
        PluginsUtil.init(activity);
        // Each collection is cleared before it is refilled, so a second init does not stack
        // activity listeners or plugins.
        activityListeners.clear();
        activityListeners.add(new OverseaActivityListener());
        userPlugins.clear();
        // An id matching none of the four login constants yields null and is skipped. A repeated
        // id keeps its first position, but put replaces the plugin, which has already run init.
        for (int channel : configurations.getList(Constants.Properties.LOGIN_TYPES)) {
            IUser plugin = channel == Constants.USER_GOOGLE ? new GoogleLogin()
                    : channel == Constants.USER_FACEBOOK ? new FacebookLogin()
                    : channel == Constants.USER_PLATFORM ? new PlatformLogin()
                    : channel == Constants.USER_VISITOR ? new VisitorLogin() : null;
            if (plugin != null) {
                userPlugins.put(channel, plugin);
                plugin.init(activity, configurations);
            }
        }
        payPlugins.clear();
        // Only the one pay id builds a plugin; any other id in the list is ignored.
        for (int channel : configurations.getList(Constants.Properties.PAY_TYPES)) {
            if (channel == Constants.PAY_GOOGLEPAY) {
                IPay plugin = new GooglePay();
                payPlugins.put(channel, plugin);
                plugin.init(activity, configurations);
            }
        }
        sharePlugins.clear();
        // Only one id yields a share plugin, and its init takes no settings.
        for (int channel : configurations.getList(Constants.Properties.SHARE_TYPES)) {
            if (channel == Constants.USER_FACEBOOK) {
                IShare plugin = new FacebookShare();
                sharePlugins.add(plugin);
                plugin.init(activity);
            }
        }
        // onInit runs after every plugin exists, so a listener can read getLoginChannels there;
        // init does not clear loginListeners.
        for (IUserListener l : loginListeners) {
            l.onInit();
        }
        return true;
    }

    public SDKConfigurations getSdkConfigurations() {
        return configurations;
    }

    public void setServerBaseUrl(String baseUrl) {
        UrlPath.getInstance().setBaseUrl(baseUrl);
    }

    public void setNeedTouristLoginQuietly(boolean quietly) {
        needTouristLoginQuietly = quietly;
    }

    public boolean isNeedTouristLoginQuietly() {
        return needTouristLoginQuietly;
    }

    /**
     * Settings getters return null for an absent key and throw NullPointerException if init found
     * no settings.
     */
    public String getAppId() {
        return configurations.getString("appid");
    }

    public String getClientPrivateKey() {
        return configurations.getString("CLIENT_PRIVATE_KEY");
    }

    public String getServerPublicKey() {
        return configurations.getString("SERVER_PUBLIC_KEY");
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    SDKListener getListener() {
        return listener;
    }

    /**
     * The live list is returned, so adding to it registers a listener.
     */
    public List<IUserListener> getLoginListeners() {
        return loginListeners;
    }

    public List<IPurchaseListener> getPurchaseListeners() {
        return purchaseListeners;
    }

    UserProxy.OnUserLoginListener getUserLoginListener() {
        return userLoginListener;
    }

    /** The configured login channels, in the settings' order. */
    public List<Integer> getLoginChannels() {
        // A copy, so callers cannot change the plugin map through it.
        return new ArrayList<>(userPlugins.keySet());
    }

    public IUser getUserPlugin(int channelId) {
        return userPlugins.get(channelId);
    }

    public IPay getPayPlugin(int channelId) {
        return payPlugins.get(channelId);
    }

    /** The first share plugin, or null. */
    public IShare getSharePlugin() {
        return sharePlugins.isEmpty() ? null : sharePlugins.get(0);
    }

    /**
     * listener is null until init runs; each completion method passes its result straight to it.
     */
    public void onLoginCompleted(int code, MiGameUser user) {
        listener.onLoginResult(code, user);
    }

    public void onGenerateVisitorCompleted(boolean isRecent, OnVisitorRegisterCallback callback) {
        listener.onGenerateVisitorResult(isRecent, callback);
    }

    public void onLinkVisitorCompleted(int code, MiGameUser user, final OnVisitorLinkCallback callback) {
        // The game's callback is wrapped so UserProxy.linkFinished runs first with the same flag;
        // a null callback is allowed, and then only linkFinished runs.
        listener.onLinkVisitorResult(code, user, new OnVisitorLinkCallback() {
            @Override
            public void onVisitorLinkFinished(boolean isSuccess, String extra) {
                UserProxy.getInstance().linkFinished(isSuccess);
                if (callback != null) {
                    callback.onVisitorLinkFinished(isSuccess, extra);
                }
            }
        });
    }

    public void onPayCompleted(int code, int orderState, String msg) {
        listener.onPayResult(code, orderState, msg);
    }

    public void onShareCompleted(int code, String msg) {
        listener.onShareResult(code, msg);
    }

    /**
     * No request-code filtering happens here: every result reaches the user plugins, then the pay
     * plugins, the share plugins and the activity listeners.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IUser plugin : userPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        for (IPay plugin : payPlugins.values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        for (IShare plugin : sharePlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        for (IGameActivityListener l : activityListeners) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The start to stop steps reach only the activity listeners, not the plugins.
     */
    public void onStart() {
        for (IGameActivityListener l : activityListeners) {
            l.onStart();
        }
    }

    public void onResume() {
        for (IGameActivityListener l : activityListeners) {
            l.onResume();
        }
    }

    public void onPause() {
        for (IGameActivityListener l : activityListeners) {
            l.onPause();
        }
    }

    public void onStop() {
        for (IGameActivityListener l : activityListeners) {
            l.onStop();
        }
    }

    /**
     * Plugins are destroyed before the login and activity listeners hear of it.
     */
    public void onDestroy() {
        for (IUser plugin : userPlugins.values()) {
            plugin.onDestroy();
        }
        for (IPay plugin : payPlugins.values()) {
            plugin.onDestroy();
        }
        for (IUserListener l : loginListeners) {
            l.onDestory();
        }
        for (IGameActivityListener l : activityListeners) {
            l.onDestroy();
        }
    }
}
