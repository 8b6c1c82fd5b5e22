package com.peldevik.overseas.sdk.common.b;

import android.content.Context;

import com.peldevik.overseas.sdk.common.data.UserData;

public class DeviceUtil {
    /** "UID <userId>" while a session is open, else ""; appended to complaint messages. */
    public static String getExtraInfo(Context context) {
        long userId = UserData.getUserId(context);
        return userId == 0 ? "" : "UID " + userId;
    }
}
