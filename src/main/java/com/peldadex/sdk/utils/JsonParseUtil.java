/*
 * Reads optional fields from an org.json object, with fixed fallbacks.
 */
package com.peldadex.sdk.utils;

import org.json.JSONObject;

public class JsonParseUtil {
    /** "" when absent or null. */
    public static String getString(JSONObject object, String key) {
        // isNull also catches an explicit JSON null, which optString alone would return as the
        // text "null".
        return object.isNull(key) ? "" : object.optString(key);
    }

    /** false when absent. */
    public static boolean getBoolean(JSONObject object, String key) {
        return object.optBoolean(key, false);
    }
}
