/*
 * Runs the SDK's account flows. init sets the shared SdkState flag, and every login or third-party
 * call checks that flag first. A call then posts form fields to a server path on a worker thread
 * and gets the parsed JSON back on the main thread. A reply with status 0 counts as success.
 * Account logins then store the returned user id, name and token through UserData. Third-party
 * sign-in goes through the helpers that ThirdLoginManager loads in init, so without init no helper
 * is found.
 */
package com.peldevik.overseas.sdk.login.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.common.state.SdkState;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.LoadingDialogUtil;
import com.peldevik.overseas.sdk.login.third.ThirdLoginManager;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ILoginCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account login and third-party account operations against the SDK's server. Requests run on a
 * worker thread; every callback comes on the main thread.
 */
public class HwLoginManager {
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static HwLoginManager instance;

    /**
     * Bound to the main looper, so every Reply, and so every callback started from post, runs on
     * the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface ThirdLoginListener {
        void onThirdLogin(boolean isSuccess, String msg, String uid, String token);
    }

    /** Takes the server's answer (null on a network error) on the main thread. */
    private interface Reply {
        /**
         * A null response means that no body came back or that the body was not JSON.
         */
        void onReply(JSONObject response);
    }

    public static synchronized HwLoginManager getInstance() {
        if (instance == null) {
            instance = new HwLoginManager();
        }
        return instance;
    }

    /**
     * Looks up the app's string resource of that name through ResUtil and StringUtil.
     */
    private static String text(Context context, String name) {
        return StringUtil.getString(context, ResUtil.getStringId(context, name));
    }

    /**
     * Starts a new thread for each call. The map is read on that thread, so the caller should not
     * change it after the call.
     */
    private void post(final String path, final Map<String, String> fields, final Reply reply) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null body is passed on as a null response.
                String body = SdkConfig.getInstance().post(path, fields);
                JSONObject response = null;
                try {
                    // A body that fastjson cannot parse also ends as null, so the reply cannot
                    // tell it from a network error.
                    response = body == null ? null : JSON.parseObject(body);
                } catch (Exception e) {
                    // treated as a network error
                }
                // Copied to a final local so the main-thread runnable can capture it.
                final JSONObject answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * For a null response this is the localized network error text; otherwise it is the server's
     * message field, which fastjson returns as null when the field is absent.
     */
    private static String message(Context context, JSONObject response) {
        return response == null ? text(context, "cmge_net_error") : response.getString("message");
    }

    public void init(final Application app, final ICallback callback) {
        // The config and the third-party helpers are loaded before the request, since post reads
        // SdkConfig and thirdLogin reads the helpers.
        SdkConfig.getInstance().load(app);
        ThirdLoginManager.getInstance().init(app);
        post("/init", new HashMap<String, String>(), new Reply() {
            @Override
            public void onReply(JSONObject response) {
                // Success needs both an answer and status 0; for example, {"status":1} leaves the
                // SDK inactive.
                boolean ok = response != null && response.getIntValue("status") == 0;
                // Every later login and third-party call checks this flag first, and a failed init
                // sets it back to false.
                SdkState.active = ok;
                callback.call(ok, message(app, response));
            }
        });
    }

    /** generate asks the server for a new account; otherwise this is an auto login. */
    public void accountLogin(Activity activity, boolean isSwitch, boolean showFloat, ILoginCallback callback,
                             boolean generate) {
        // autoLogin does its own ready check, so it is not repeated on this path.
        if (!generate) {
            autoLogin(activity, callback);
        } else if (ready(activity, callback)) {
            // The generate request sends no fields, and false means a refusal keeps any saved
            // account.
            login(activity, "/user/generate", new HashMap<String, String>(), false, callback);
        }
    }

    public void autoLogin(Activity activity, ILoginCallback callback) {
        if (!ready(activity, callback)) {
            return;
        }
        // 0 means no account is saved; it is answered at once with -1 and no request is sent.
        long userId = UserData.getSavedUserId(activity);
        if (userId == 0) {
            callback.callback(-1, text(activity, "cmge_no_saved_account"), null);
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("userId", String.valueOf(userId));
        fields.put("token", UserData.getSavedToken(activity));
        // true makes a refused auto login clear the saved account, so the next auto login finds
        // none.
        login(activity, "/user/autologin", fields, true, callback);
    }

    public void loginWithUserId(Activity activity, String userId, ILoginCallback callback) {
        if (!ready(activity, callback)) {
            return;
        }
        // An id that StringUtil counts as empty is answered with -1 before any request.
        if (StringUtil.isEmpty(userId)) {
            callback.callback(-1, text(activity, "cmge_no_saved_account"), null);
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("userId", userId);
        login(activity, "/user/loginbyid", fields, false, callback);
    }

    /**
     * Reports -3 when the flag is off. The caller must still return on false, since this method
     * does not stop the flow itself.
     */
    private boolean ready(Context context, ILoginCallback callback) {
        if (!SdkState.active) {
            callback.callback(-3, text(context, "cmge_sdk_not_init"), null);
        }
        return SdkState.active;
    }

    /**
     * Shared end of the account logins. The codes sent to the callback are 0 for success, -1 for a
     * refusal and -2 for no answer; -3 comes earlier, from ready.
     */
    private void login(final Activity activity, String path, Map<String, String> fields,
                       final boolean forgetRefused, final ILoginCallback callback) {
        post(path, fields, new Reply() {
            @Override
            public void onReply(JSONObject response) {
                if (response == null) {
                    callback.callback(-2, text(activity, "cmge_net_error"), null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                // A status of 0 without a data object also counts as a refusal, since there is no
                // user to store.
                if (response.getIntValue("status") != 0 || data == null) {
                    if (forgetRefused) {
                        UserData.clearSavedAccount(activity);
                    }
                    callback.callback(-1, message(activity, response), null);
                    return;
                }
                LoginResult result = data.toJavaObject(LoginResult.class);
                // The session is saved before the callback runs, so the game's callback already
                // sees it through UserData. The user id must be numeric text, and the token is
                // read from data, not from LoginResult.
                UserData.save(activity, Long.parseLong(result.userId), result.userName, data.getString("token"));
                callback.callback(0, message(activity, response), result);
            }
        });
    }

    /** Signs in with the helper of the type: 1 Google, 2 Facebook, 3 Game Center. */
    public void thirdLogin(final Activity activity, int type, final ThirdLoginListener listener) {
        ThirdLoginManager manager = ThirdLoginManager.getInstance();
        // Any type other than 1, 2 or 3 gives a null helper, and so does a helper that is not
        // loaded.
        ICmgeThirdLogin helper = type == 1 ? manager.getGoogleLogin()
                : type == 2 ? manager.getFacebookLogin()
                : type == 3 ? manager.getGameCenterLogin() : null;
        // Either case fails at once, with no uid or token; the message tells which case it was.
        if (!SdkState.active || helper == null) {
            listener.onThirdLogin(false, text(activity, SdkState.active ? "cmge_third_login_fail" : "cmge_sdk_not_init"), null, null);
            return;
        }
        // The callback is set before the sign-in starts, since the helper reports to it. An empty
        // message marks success.
        helper.loginPrepare(new ILoginCallBack() {
            @Override
            public void loginResult(boolean success, String uid, String token) {
                listener.onThirdLogin(success, success ? "" : text(activity, "cmge_third_login_fail"), uid, token);
            }
        }, null);
        // Per ICmgeThirdLogin, the result arrives only once the activity's result is handed to the
        // helper's setActivityResult.
        helper.autoMaticallLogin(activity);
    }

    /**
     * Operation 1 lists the user ids bound to the third-party uid, 2 binds it to the user, 3 unbinds
     * the user's account of that type. The list is never null on success.
     */
    public void operateThirdParty(final Activity activity, int type, long userId, int operation, String thirdUid,
                                  String thirdToken, String sdkToken, final IOperationThirdCallback callback,
                                  boolean showLoading) {
        if (!SdkState.active) {
            callback.operationCallback(false, text(activity, "cmge_sdk_not_init"), null, null);
            return;
        }
        // The dialog, if there is one, is dismissed on every reply path before the callback runs.
        final Dialog loading = showLoading ? LoadingDialogUtil.show(activity, null) : null;
        Map<String, String> fields = new HashMap<>();
        fields.put("type", String.valueOf(type));
        fields.put("operation", String.valueOf(operation));
        fields.put("userId", String.valueOf(userId));
        // Null third-party values go into the map as they are, since HashMap accepts null.
        fields.put("thirdUid", thirdUid);
        fields.put("thirdToken", thirdToken);
        fields.put("token", sdkToken);
        post("/third/operate", fields, new Reply() {
            @Override
            public void onReply(JSONObject response) {
                LoadingDialogUtil.dismiss(loading);
                // Any failure gives a null list and a null app id, so only a success carries a
                // list.
                if (response == null || response.getIntValue("status") != 0) {
                    callback.operationCallback(false, message(activity, response), null, null);
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                // A missing data object or userIds array still gives an empty list; for example, a
                // reply with only an appId gives an empty list.
                List<String> userIds = new ArrayList<>();
                JSONArray ids = data == null ? null : data.getJSONArray("userIds");
                if (ids != null) {
                    userIds.addAll(ids.toJavaList(String.class));
                }
                // appId is null when the reply has no data object.
                callback.operationCallback(true, message(activity, response), userIds, data == null ? null : data.getString("appId"));
            }
        });
    }
}
