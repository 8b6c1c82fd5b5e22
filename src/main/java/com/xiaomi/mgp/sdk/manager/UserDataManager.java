/*
 * Writes the logged-in user to the SDK preferences in one apply batch, and clear removes the same
 * seven keys, so a later login never reads fields left from an earlier one.
 */
package com.xiaomi.mgp.sdk.manager;

import android.content.SharedPreferences;

import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

/** The logged-in user as the SDK keeps it in its preferences. */
public class UserDataManager {
    private static final UserDataManager instance = new UserDataManager();

    public static UserDataManager getInstance() {
        return instance;
    }

    public void updateUserData(int channelId, long userId, String token, String userName, String channelName,
                               String extra) {
        SharedPreferences.Editor editor = SharedPreferencesUtil.getInstance().edit()
                .putBoolean("isLogin", true).putInt("channelId", channelId).putLong("userId", userId)
                .putString("token", token).putString("username", userName).putString("channelUsername", channelName);
        // A null extra removes the stored one instead of keeping the previous user's value.
        if (extra == null) {
            editor.remove("extra");
        } else {
            editor.putString("extra", extra);
        }
        editor.apply();
    }

    public void clear() {
        SharedPreferencesUtil.getInstance().edit().remove("isLogin").remove("channelId").remove("userId")
                .remove("token").remove("username").remove("channelUsername").remove("extra").apply();
    }
}
