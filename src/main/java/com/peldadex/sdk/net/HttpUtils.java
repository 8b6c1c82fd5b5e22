/*
 * Sends JSON to the server inside a signed envelope whose payload is RSA-encrypted with the app's
 * public key, then decrypts the answer's data with the app's private key. Each call runs on a new
 * thread, and the callback is called on that same thread, not the main one. The app id and keys
 * are read from PeldaDexSDK at send time.
 */
package com.peldadex.sdk.net;

import android.os.Build;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.utils.SignUtils;
import com.peldadex.sdk.utils.network.Connection;
import com.peldadex.sdk.utils.network.ContentType;
import com.peldadex.sdk.utils.network.NetworkSuccessStatus;
import com.peldadex.sdk.utils.network.RequestResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Encrypted JSON POSTs in the open_v2 envelope, answered on the worker thread. */
public class HttpUtils {
    public interface OnRequestCallback {
        void onRequestSuccess(int code, JSONObject data, String desc);

        void onRequestFailed(int code, String msg);
    }

    public static void postEnc(final String url, final JSONObject data, final OnRequestCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PeldaDexSDK sdk = PeldaDexSDK.getInstance();
                try {
                    Map<String, String> envelope = new HashMap<>();
                    envelope.put("appid", String.valueOf(sdk.getAppID()));
                    envelope.put("data", RsaEncUtils.encryptByPublicKey(data.toString(), sdk.getAppPubkey()));
                    envelope.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    envelope.put("nonce", System.currentTimeMillis() + "sdk");
                    envelope.put("sdkVersion", Build.VERSION.RELEASE);
                    // The sign is computed from the five entries already in the map and only then
                    // added, so it is not part of its own input.
                    envelope.put("sign", SignUtils.encStr(envelope, sdk.getAppKey()));
                    Connection connection = new Connection(url);
                    connection.setContentType(ContentType.JSON);
                    connection.setMethod(false);
                    RequestResult result = connection.execute(new JSONObject(envelope).toString());
                    if (result.getStatus() != NetworkSuccessStatus.OK) {
                        // Any status other than OK is reported as code -1 without reading the
                        // body.
                        callback.onRequestFailed(-1, "network error");
                        return;
                    }
                    JSONObject answer = new JSONObject(result.getContent());
                    // A missing code reads as 0, so it fails the code != 1 check like any other
                    // server code and is passed on with its desc.
                    int code = answer.optInt("code");
                    if (code != 1) {
                        callback.onRequestFailed(code, answer.optString("desc"));
                        return;
                    }
                    String plain = RsaEncUtils.decryptByPrivateKey(answer.getString("data"), sdk.getAppPrikey());
                    callback.onRequestSuccess(code, new JSONObject(plain), answer.optString("desc"));
                } catch (Exception e) {
                    callback.onRequestFailed(-1, e.toString());
                }
            }
        }).start();
    }
}
