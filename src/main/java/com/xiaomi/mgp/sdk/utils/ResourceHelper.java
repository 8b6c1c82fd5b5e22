package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

/**
 * Resources looked up by name in the app's package.
 */
public class ResourceHelper {
    /** "R.type.name" → the id, 0 when there is no such resource. */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /** The string resource of that plain name, "" when there is none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
