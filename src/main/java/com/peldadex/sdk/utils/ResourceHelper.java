package com.peldadex.sdk.utils;

import android.content.Context;

public class ResourceHelper {
    /** "R.type.name" → the id in the app's package; 0 when there is none. */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        return parts.length != 3 ? 0 : context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /** "R.string.name" → its text; any other text as it is. */
    public static String getStringByIdentifier(Context context, String text) {
        int id = text.startsWith("R.string.") ? getIdentifier(context, text) : 0;
        return id == 0 ? text : context.getString(id);
    }
}
