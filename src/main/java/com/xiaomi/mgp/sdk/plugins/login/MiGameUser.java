/*
 * Holds the result of a game-account login: app and channel ids, user id, names, token and a
 * success flag. It can be built from a server JSON reply, from stored values plus a fresh token,
 * from a bare status code, or from explicit fields. The JSON, stored-value and explicit
 * constructors set code to 1 and suc to true when they fill the fields. The code-only constructor
 * derives suc from the given code.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MiGameUser implements Serializable {

    // 1表示成功
    private int code;
    /**
     * Matches code: true only when code is 1.
     */
    private boolean suc;
    // 用户appid
    private int appId;
    // 登录渠道id
    private int channelId;
    private long userId;
    // 用户昵称
    private String userName;
    // 用户的token
    private String token;
    // 登录渠道的昵称
    private String channelName;


    /**
     * A null obj leaves every field at its default: code 0, suc false, ids 0 and strings null.
     * Missing keys give 0 or an empty string through the opt* getters.
     */
    public MiGameUser(int channelId, JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.code = 1;
        this.suc = true;
        this.channelId = channelId;
        this.appId = obj.optInt("appid");
        this.userId = obj.optLong("userId");
        this.userName = obj.optString("username");
        this.token = obj.optString("accessToken");
        this.channelName = obj.optString("channelUsername");
    }

    /**
     * Only the token comes from obj; the other fields are read from shared preferences and the SDK
     * configuration, so those must already be filled. channelId falls back to -1 and userId to 0
     * when no value is stored.
     */
    public MiGameUser(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.code = 1;
        this.suc = true;
        this.token = obj.optString("accessToken");
        this.channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        this.appId = MiGameSdk.getInstance().getSdkConfigurations().getInt("appid");
        this.userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
        this.userName = SharedPreferencesUtil.getInstance().getString("username");
        this.channelName = SharedPreferencesUtil.getInstance().getString("channelUsername");
    }

    /**
     * Example: (channelId, 1) gives a successful user with no ids, names or token; any other code
     * gives suc false.
     */
    public MiGameUser(int channelId, int code) {
        this.code = code;
        this.channelId = channelId;
        this.suc = (this.code == 1) ? true : false;
    }

    public MiGameUser(int appId, int channelId, long userId, String userName, String token, String channelName) {
        this.code = 1;
        this.suc = true;
        this.appId = appId;
        this.channelId = channelId;
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.channelName = channelName;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getChannelName() {
        return channelName;
    }
}
