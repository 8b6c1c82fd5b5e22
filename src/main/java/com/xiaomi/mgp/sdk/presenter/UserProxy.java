/*
 * Turns a sign-in into an SDK session: acquireChannelUser asks the channel's IUser plugin to log
 * in, serverLogin posts the account it returns to the SDK server, and the answer becomes the live
 * MiToken or, while linking, waits in linkedSession until linkFinished. signInUser and autoLogin
 * skip the plugin and start at the server with the game's credentials or the current refresh
 * token. Each path ends in one call on its OnUserLoginListener with result 51001, 51002 or 51003
 * and a finer state code.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.login.OnLoginUserCallback;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ActionTransforCallback;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.sdk.utils.net.ConnectionV3;

import java.util.List;

import org.json.JSONObject;

/**
 * Logs users in: a channel's sign-in, then the SDK server's login with the channel's account, which
 * gives the session (MiToken) and the user.
 */
public class UserProxy {
    /**
     * Eager singleton; a second link before linkFinished overwrites linkedSession.
     */
    private static final UserProxy instance = new UserProxy();
    /** The session of an account logged in to be linked; it becomes the session once linked. */
    private JSONObject linkedSession;

    public interface OnUserLoginListener {
        void onUserLoginCancel(int channelId, int resultCode, int stateCode);

        void onUserLoginSuccess(int channelId, int resultCode, int stateCode, MiGameUser user);

        void onUserLoginFailed(int channelId, int resultCode, int stateCode);
    }

    public static UserProxy getInstance() {
        return instance;
    }

    /** Sends the request on a new thread; the listener hears the answer on the main thread. */
    static void post(final String url, final JSONObject body, final HttpListener listener) {
        // Each call starts its own thread and a new ConnectionV3; the caller returns without
        // waiting for the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionV3 connection = new ConnectionV3();
                connection.setUrlString(url);
                connection.setListener(listener);
                connection.execute(body, true);
            }
        }).start();
    }

    public void acquireChannelUser(Activity activity, int channelId, final OnUserLoginListener listener) {
        // The public form is never a link, so a server session replaces MiToken at once.
        acquireChannelUser(activity, channelId, false, listener);
    }

    private void acquireChannelUser(Activity activity, int channelId, final boolean linking,
                                    final OnUserLoginListener listener) {
        IUser plugin = MiGameSdk.getInstance().getUserPlugin(channelId);
        if (plugin == null) {
            listener.onUserLoginFailed(channelId, 51002, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_UNSUPPORT);
            return;
        }
        plugin.login(activity, new OnLoginUserCallback() {
            @Override
            public void onLoginUserSuccess(int channel, int code, JSONObject data) {
                // The visitor skips the server: success comes straight from the plugin with a
                // locally built MiGameUser and the plugin's code, and MiToken is left untouched.
                if (channel == Constants.USER_VISITOR) {
                    listener.onUserLoginSuccess(Constants.USER_VISITOR, 51001, code, new MiGameUser(Constants.USER_VISITOR, 1));
                } else {
                    // From here on the channel the plugin reports is used, not the channelId that
                    // picked the plugin.
                    serverLogin(channel, data, linking, listener);
                }
            }

            @Override
            public void onLoginUserFailed(int channel, int code) {
                // Plugin failure and cancel pass the plugin's code through as the state code.
                listener.onUserLoginFailed(channel, 51002, code);
            }

            @Override
            public void onLoginUserCancel(int channel, int code) {
                listener.onUserLoginCancel(channel, 51003, code);
            }
        });
    }

    /** Logs the channel's account {uid, session, extension[, name]} in at the server. */
    private void serverLogin(final int channelId, JSONObject account, final boolean linking,
                             final OnUserLoginListener listener) {
        JSONObject body = new JSONObject();
        try {
            // optString turns a missing uid or session into an empty string and a missing
            // extension becomes an empty object, so the server, not this code, rejects incomplete
            // accounts.
            body.put("channelId", channelId);
            body.put("uid", account.optString("uid"));
            body.put("session", account.optString("session"));
            JSONObject extension = account.optJSONObject("extension");
            body.put("extension", extension == null ? new JSONObject() : extension);
            if (account.has("name")) {
                body.put("name", account.optString("name"));
            }
        } catch (Exception e) {
            listener.onUserLoginFailed(channelId, 51002, Constants.LoginUserCode.CODE_LOGIN_OAUTH_FAILED);
            return;
        }
        post(UrlPath.getInstance().login(), body, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String desc) {
                // While linking, the new session is held aside so the current player stays logged
                // in until linkFinished; otherwise MiToken.parse makes it live at once.
                if (linking) {
                    linkedSession = data;
                } else {
                    MiToken.parse(data);
                }
                listener.onUserLoginSuccess(channelId, 51001, Constants.LoginUserCode.CODE_LOGIN_OAUTH_SUCCESS, new MiGameUser(channelId, data));
            }

            @Override
            public void onFailed(int code, String msg) {
                // Every server failure maps to CODE_LOGIN_OAUTH_FAILED; the server's code and
                // message are dropped.
                listener.onUserLoginFailed(channelId, 51002, Constants.LoginUserCode.CODE_LOGIN_OAUTH_FAILED);
            }
        });
    }

    /** Logs in with the game's own account and key on the custom sign-in channel 22. */
    public void signInUser(String account, String key, String desc, OnUserLoginListener listener) {
        // Builds the same {uid, session, extension} shape a channel plugin returns, so serverLogin
        // handles the game's credentials like a channel account.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", account);
            data.put("session", key);
            data.put("extension", new JSONObject().put("channelDesc", desc));
        } catch (Exception e) {
            listener.onUserLoginFailed(Constants.USER_SIGN_IN_CUSTOM, 51002, Constants.LoginUserCode.CODE_LOGIN_OAUTH_FAILED);
            return;
        }
        serverLogin(Constants.USER_SIGN_IN_CUSTOM, data, false, listener);
    }

    /** Renews the stored session with its refresh token. */
    public void autoLogin(Activity activity, final OnUserLoginListener listener) {
        // The channel saved by an earlier login, -1 if none; it is only used in the reports, the
        // request itself does not carry it.
        final int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        JSONObject body = new JSONObject();
        try {
            body.put("appid", MiGameSdk.getInstance().getSdkConfigurations().getLong("appid"));
            body.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            // A null MiToken instance throws here and lands in the catch, reported as an expired
            // refresh token without any request.
            body.put("refreshToken", MiToken.getInstance().getRefreshToken());
            // The nonce is random hex followed by the current time in ms; the URL argument has no
            // effect on it.
            body.put("nonce", StampUtils.randstamp(UrlPath.getInstance().refreshToken()));
        } catch (Exception e) {
            listener.onUserLoginFailed(channelId, 51002, Constants.LoginUserCode.CODE_LOGIN_REFRESHTOKEN_EXPIRED);
            return;
        }
        post(UrlPath.getInstance().refreshToken(), body, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String desc) {
                // updateToken, not parse, is used on the refresh answer; the user is built from
                // that answer alone.
                MiToken.updateToken(data);
                listener.onUserLoginSuccess(channelId, 51001, Constants.LoginUserCode.CODE_LOGIN_OAUTH_SUCCESS, new MiGameUser(data));
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onUserLoginFailed(channelId, 51002, Constants.LoginUserCode.CODE_LOGIN_REFRESHTOKEN_EXPIRED);
            }
        });
    }

    /** Logs in with another channel the player chooses (never the visitor), as an account to bind. */
    public void linkUser(final Activity activity, int requestCode, final OnUserLoginListener orNull) {
        // The SDK's login listeners bracket the link: onAcquireUserStart now, and one
        // onAcquireUserFinished later, 50001 on success and 50002 otherwise.
        final List<IUserListener> listeners = MiGameSdk.getInstance().getLoginListeners();
        for (IUserListener l : listeners) {
            l.onAcquireUserStart(activity);
        }
        // Tells the SDK's listeners first, then the optional caller; cancel is folded into
        // failure, so a link never reaches the caller as onUserLoginCancel.
        final OnUserLoginListener acquired = new OnUserLoginListener() {
            @Override
            public void onUserLoginSuccess(int channelId, int resultCode, int stateCode, MiGameUser user) {
                for (IUserListener l : listeners) {
                    l.onAcquireUserFinished(50001, stateCode, user);
                }
                if (orNull != null) {
                    orNull.onUserLoginSuccess(channelId, resultCode, stateCode, user);
                }
            }

            @Override
            public void onUserLoginFailed(int channelId, int resultCode, int stateCode) {
                for (IUserListener l : listeners) {
                    l.onAcquireUserFinished(50002, stateCode, null);
                }
                if (orNull != null) {
                    orNull.onUserLoginFailed(channelId, resultCode, stateCode);
                }
            }

            @Override
            public void onUserLoginCancel(int channelId, int resultCode, int stateCode) {
                onUserLoginFailed(channelId, resultCode, stateCode);
            }
        };
        DataAction action = new DataAction();
        action.requestCode = requestCode;
        // ActionTransfor keeps one pending callback, so another request before this screen answers
        // replaces it.
        ActionTransfor.post_action_request(activity, ViewsClassKey.KEY_USER_LOGIN_VIEW, UserActivity.class, action,
                new ActionTransforCallback() {
                    @Override
                    public void onAction(Activity screen, DataAction result) {
                        screen.finish();
                        if (result.result == ActionTransfor.ActionResult.ACTION_OK) {
                            // linking true keeps the new session in linkedSession; linkFinished
                            // must then adopt or drop it.
                            acquireChannelUser(activity, result.channelId, true, acquired);
                        } else {
                            // Any answer but ACTION_OK ends the link as a cancel on channel -1,
                            // which the wrapper reports as failure with CODE_LOGIN_CHANNEL_CANCEL.
                            acquired.onUserLoginCancel(-1, 51003, Constants.LoginUserCode.CODE_LOGIN_CHANNEL_CANCEL);
                        }
                    }
                });
    }

    /** A linked account's session replaces the player's only when the link succeeded. */
    public void linkFinished(boolean success) {
        if (success && linkedSession != null) {
            MiToken.parse(linkedSession);
        }
        // Cleared in every case, so a later linkFinished(true) cannot adopt an old session.
        linkedSession = null;
    }
}
