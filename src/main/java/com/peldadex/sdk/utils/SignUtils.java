package com.peldadex.sdk.utils;

import com.peldadex.sdk.helper.EncUtils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /** MD5 of the non-empty fields but sign, sorted, as k=v joined by "&", with the app key appended. */
    public static String encStr(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return EncUtils.md5(text.append(appKey).toString());
    }
}
