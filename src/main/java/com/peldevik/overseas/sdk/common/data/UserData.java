package com.peldevik.overseas.sdk.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in session, and the account saved for auto login. reset clears only the session.
 */
public class UserData {
    private static final String PREFS = "cmge_user_data";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String TOKEN = "token";
    private static final String SAVED_USER_ID = "savedUserId";
    private static final String SAVED_TOKEN = "savedToken";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void reset(Context context) {
        prefs(context).edit().remove(USER_ID).remove(USER_NAME).remove(TOKEN).apply();
    }

    /** 0 when nobody is logged in. */
    public static long getUserId(Context context) {
        return prefs(context).getLong(USER_ID, 0);
    }

    /** null when nobody is logged in. */
    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, null);
    }

    /** Starts a session and saves the account for auto login. */
    public static void save(Context context, long userId, String userName, String token) {
        prefs(context).edit().putLong(USER_ID, userId).putString(USER_NAME, userName).putString(TOKEN, token)
                .putLong(SAVED_USER_ID, userId).putString(SAVED_TOKEN, token).apply();
    }

    /** The saved account's user id, 0 when none is saved. */
    public static long getSavedUserId(Context context) {
        return prefs(context).getLong(SAVED_USER_ID, 0);
    }

    public static String getSavedToken(Context context) {
        return prefs(context).getString(SAVED_TOKEN, null);
    }

    public static void clearSavedAccount(Context context) {
        prefs(context).edit().remove(SAVED_USER_ID).remove(SAVED_TOKEN).apply();
    }
}
