/*
 * The lazily created hub that the game and plugins share. setContext loads the JSON settings asset
 * once per application. setupSDK then picks the area settings and starts the user, pay, share and
 * points plugins, and the typed getters read values from those settings. Channel results come back
 * through the on...Result methods, which update the stored token where needed and pass each result
 * to the game's listener if one is set. The game activity's lifecycle calls are forwarded to the
 * registered channel callback.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexPoints;
import com.peldadex.sdk.plugin.PeldaDexShare;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.utils.NetWorkUtil;
import com.peldadex.sdk.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's core: its settings (assets/peldadex_config.json and the area's SDKSettings), the game
 * activity, the logged-in token, the results handed to the game's listener and the lifecycle
 * forwarded to the channel.
 */
public class PeldaDexSDK {
    public static final String CONFIG_ASSET = "peldadex_config.json";
    /**
     * Created on the first getInstance call, guarded by the class lock.
     */
    private static PeldaDexSDK instance;

    /**
     * Set by setupSDK. PeldaDexProxy reads its base URL from here, so server calls need setupSDK
     * to have run first.
     */
    public SDKSettings sdkSettings;
    private Activity context;
    private Application application;
    /**
     * Empty until setContext reads the asset, so the getters return their empty defaults before
     * then.
     */
    private JSONObject config = new JSONObject();
    private IXMGameSDKListener listener;
    /**
     * Replaced only by a successful auth or tourist bind, and cleared by logout code 8.
     */
    private UToken token;
    /**
     * Copied onto each successful auth token, so set it before the login whose result it
     * describes.
     */
    private boolean sdkIsTouristAccount;
    private ActivityCallbackAdapter activityCallback;
    private ActivityCallbackAdapter wxEntryActivityCallbacks;
    /**
     * Bound to the main looper, so runOnMainThread can post from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PeldaDexSDK getInstance() {
        if (instance == null) {
            instance = new PeldaDexSDK();
        }
        return instance;
    }

    public void setSDKListener(IXMGameSDKListener sdkListener) {
        listener = sdkListener;
    }

    /** Keeps the game activity; the first time, also the application and the settings. */
    public void setContext(Activity activity) {
        context = activity;
        // Comparing applications means a new activity of the same app reloads nothing. The first
        // call always loads, since application is still null then.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            try (InputStream in = application.getAssets().open(CONFIG_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing or malformed asset aborts setup, with the asset name as the message,
                // rather than running with empty settings.
                throw new IllegalStateException(CONFIG_ASSET, e);
            }
        }
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    /** The setting of that name; "" when absent. */
    public String getConfig(String key) {
        // optString gives "" for a missing key, which callers such as openPage test with isEmpty.
        return config.optString(key);
    }

    /** The class of the channel's plugin of that kind (user, pay, share, points); "" when none. */
    public String getPluginClass(String kind) {
        JSONObject plugins = config.optJSONObject("plugins");
        // A missing plugins object and a missing kind both give "".
        return plugins == null ? "" : plugins.optString(kind);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, in order with the caller. From any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Whether the network is up; tells the player when it is not. */
    public boolean checkNetworkAvailableNotify(Context ctx) {
        boolean available = NetWorkUtil.isNetworkAvailable(ctx);
        if (!available) {
            Toast.makeText(ctx, "network is not available", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /** Takes the area's settings (CN: the plain ones) and sets up the channel's plugins. */
    public void setupSDK(Activity activity, SDKSettings settings) {
        setContext(activity);
        // A null settings argument falls back to settings built from the asset's app ID and key.
        // That works only because setContext has just loaded them.
        sdkSettings = settings != null ? settings : new SDKSettings.Builder(getAppID(), getAppKey()).create();
        PeldaDexUser.getInstance().init(activity);
        PeldaDexPay.getInstance().init(activity);
        PeldaDexShare.getInstance().init(activity);
        // The points plugin takes no activity, unlike the other three.
        PeldaDexPoints.getInstance().init();
    }

    public long getAppID() {
        // A missing or unparseable value reads as 0.
        return config.optLong("appID");
    }

    public String getAppKey() {
        return getConfig("appKey");
    }

    public String getAppName() {
        return getConfig("appName");
    }

    public String getAppPubkey() {
        return getConfig("appPubKey");
    }

    public String getAppPrikey() {
        return getConfig("appPriKey");
    }

    public int getCurrChannel() {
        return config.optInt("channelID");
    }

    public int getSubChannel() {
        return config.optInt("subChannelID");
    }

    public String getChannelConfigDescId() {
        return getConfig("channelConfigDescId");
    }

    public String getSDKVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public String getOneTrackAppId() {
        return getConfig("oneTrackAppId");
    }

    public String getOneTrackChannel() {
        return getConfig("oneTrackChannel");
    }

    public boolean isTrackEnable() {
        return config.optBoolean("trackEnable");
    }

    public boolean isTourisQuietly() {
        return config.optBoolean("touristQuietly");
    }

    public String getOpenV2Url() {
        return getConfig("openV2Url");
    }

    /** null when the settings name none. */
    public String getPeldaDexRechargeURL() {
        String url = getConfig("rechargeUrl");
        // Turns the empty default into null, so callers can test for a missing URL with null.
        return url.isEmpty() ? null : url;
    }

    public UToken getUToken() {
        return token;
    }

    /** The SDK user id of a logged-in account; null for nobody or a tourist. */
    public String getSDKUserID() {
        // A tourist token counts as nobody here, even though getUToken still returns it.
        return token == null || token.isTouristAccount() ? null : token.getSdkUserID();
    }

    public void setSdkIsTouristAccount(boolean touristAccount) {
        sdkIsTouristAccount = touristAccount;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /** A channel login: the server turns the channel's sid into the SDK's token. */
    public void onLoginResult(final String sid) {
        if (listener != null) {
            listener.onLoginResult(sid);
        }
        // The listener hears the raw sid at once. The server auth runs on its own thread because
        // PeldaDexProxy blocks, so onAuthResult and the listener's onAuthResult are called from
        // that thread, not the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onAuthResult(PeldaDexProxy.auth(sid));
            }
        }).start();
    }

    public void onAuthResult(UToken authResult) {
        // A null or failed result leaves the previous token in place, but it still reaches the
        // listener.
        if (authResult != null && authResult.isSuc()) {
            // The tourist flag set before login is stamped on the token, so later checks read it
            // from the token.
            authResult.setSdkTouristAccount(sdkIsTouristAccount);
            token = authResult;
            SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(application);
            prefs.putBoolean("IS_NEW_USER", false);
            // Records in preferences that the device has logged in, and whether that login was as
            // a tourist.
            prefs.putBoolean("PREVIOUS_LOGIN_IS_TOURIST", authResult.isTouristAccount());
        }
        if (listener != null) {
            listener.onAuthResult(authResult);
        }
    }

    public void onLogout(int code, String msg) {
        // Only code 8 clears the token and tells the points plugin; other codes only reach the
        // listener.
        if (code == 8) {
            token = null;
            PeldaDexPoints.getInstance().onLogout();
        }
        if (listener != null) {
            listener.onLogout(code, msg);
        }
    }

    public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products) {
        if (listener != null) {
            listener.onFetchProductCallback(code, products);
        }
    }

    public void onShareResult(int code, String msg) {
        if (listener != null) {
            listener.onShareCallback(code, msg);
        }
    }

    public void onTouristBindResult(UToken result) {
        if (result != null && result.isSuc()) {
            token = result;
            // A successful bind clears the tourist-login mark without touching IS_NEW_USER.
            SharedPreferenceUtil.getInstance(application).putBoolean("PREVIOUS_LOGIN_IS_TOURIST", false);
        }
        if (listener != null) {
            listener.onTouristBindCompleted(result);
        }
    }

    public void onFirstTouristLogin() {
        if (listener != null) {
            listener.onFirstTouristLogin();
        }
    }

    public void onPrivacyResult(int code, String msg) {
        if (listener != null) {
            listener.onPrivacyCallback(code, msg);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void setWxEntryActivityCallbacks(ActivityCallbackAdapter callbacks) {
        wxEntryActivityCallbacks = callbacks;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            // The points plugin follows resume, pause and destroy only while a channel callback is
            // registered.
            activityCallback.onResume();
            PeldaDexPoints.getInstance().onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
            PeldaDexPoints.getInstance().onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
            PeldaDexPoints.getInstance().onDestroy();
        }
    }
}
