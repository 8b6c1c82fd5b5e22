/*
 * Holds one process-wide copy of the SDK's settings, read lazily from an asset file, and builds
 * every signed request to the SDK's server. load must run before post or the getters, because
 * until then every field is null or false. post copies the caller's fields, adds the project id
 * and a millisecond timestamp, and signs the whole set with the app key. It then form-encodes and
 * POSTs the result, returning the raw response text or null.
 */
package com.peldevik.overseas.sdk.common.c;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.peldadex.sdk.helper.EncUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The SDK's settings from assets/cmge_sdk_config.json (projectId, appKey, serverUrl, debug), and the
 * signed form POST that every call to the SDK's server goes through.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    private String projectId;
    private String appKey;
    private String serverUrl;
    private boolean debug = false;

    public static SdkConfig getInstance() {
        return instance;
    }

    /** Reads the settings once; later calls return at once. */
    public synchronized SdkConfig load(Context context) {
        // serverUrl doubles as the loaded flag. A file without serverUrl is therefore read again
        // on every load call.
        if (serverUrl == null) {
            try (InputStream in = context.getAssets().open("cmge_sdk_config.json")) {
                JSONObject config = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
                projectId = config.getString("projectId");
                appKey = config.getString("appKey");
                serverUrl = config.getString("serverUrl");
                // getBooleanValue turns an absent debug key into false.
                debug = config.getBooleanValue("debug");
            } catch (Exception e) {
                // A missing or malformed file makes load throw IllegalStateException to its
                // caller, with the original error as the cause.
                throw new IllegalStateException("cmge_sdk_config.json", e);
            }
        }
        return this;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** md5 of the sorted non-empty fields as "k=v" joined by "&", then "&key=" and the app key. */
    public static String sign(Map<String, String> fields, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders keys by string comparison, so the signed text is the same whatever
        // order the input map has.
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                // The sign field itself, null values and empty values are left out, and each kept
                // pair ends in "&". Example: {b=2, a=1, c=""} with key K signs the text
                // "a=1&b=2&key=K".
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return EncUtils.md5(text.append("key=").append(key).toString());
    }

    /**
     * POSTs the fields, with projectId, ts and sign added, to serverUrl + path. Returns the body, or
     * null on an I/O error. Call it off the main thread.
     */
    public String post(String path, Map<String, String> fields) {
        // Copied into a TreeMap, so the caller's map stays unchanged and the body follows the same
        // key order as the signature.
        Map<String, String> form = new TreeMap<>(fields);
        form.put("projectId", projectId);
        form.put("ts", String.valueOf(System.currentTimeMillis()));
        // Signed after projectId and ts are added, so both are covered. Any sign field the caller
        // passed is overwritten. The signature is computed on raw values, before URL encoding.
        form.put("sign", sign(form, appKey));
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Null values, such as an absent session token, are dropped from the body just as
                // they are from the signature.
                if (e.getValue() != null) {
                    body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above makes getInputStream throw, which ends in the null return
            // below.
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Every failure, including HTTP errors and timeouts, is only logged; the caller sees
            // just null.
            Logger.log("post " + path + ": " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
