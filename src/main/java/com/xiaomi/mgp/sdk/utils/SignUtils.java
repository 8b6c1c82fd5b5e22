package com.xiaomi.mgp.sdk.utils;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a request: "sign" = MD5 of the other non-empty fields, sorted, as k=v joined by "&", with
 * the key appended.
 */
public class SignUtils {
    /** Signs with the app key. */
    public static void encStr(JSONObject object) throws JSONException {
        object.put("sign", sign(object, MiGameSdk.getInstance().getSdkConfigurations().getString("appkey")));
    }

    /** Signs with the session's sign key. */
    public static void encStrV3(JSONObject object) throws JSONException {
        object.put("sign", sign(object, MiToken.getInstance().getSignKey()));
    }

    public static String sign(JSONObject object, String key) {
        List<String> pairs = new ArrayList<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String name = keys.next();
            String value = object.optString(name);
            if (!"sign".equals(name) && !value.isEmpty()) {
                pairs.add(name + "=" + value);
            }
        }
        Collections.sort(pairs);
        return MD5.getMD5((String.join("&", pairs) + key).getBytes(StandardCharsets.UTF_8));
    }
}
