package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

public class StringUtil {
    /** "" for the id 0, which getIdentifier gives for a missing resource. */
    public static String getString(Context context, int id) {
        return id == 0 ? "" : context.getString(id);
    }

    /** null or blank. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
