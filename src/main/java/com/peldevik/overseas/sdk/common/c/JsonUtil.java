package com.peldevik.overseas.sdk.common.c;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtil {
    /** The JSON text as an object of the class; null when it is blank or does not parse. */
    public static Object parse(Class<?> cls, String json) {
        try {
            return json == null || json.trim().isEmpty() ? null : JSON.parseObject(json, cls);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /** The answer's "data" object as an object of the class; null when there is none. */
    public static Object parseData(Class<?> cls, String json) {
        try {
            JSONObject data = JSON.parseObject(json).getJSONObject("data");
            return data == null ? null : data.toJavaObject(cls);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }
}
