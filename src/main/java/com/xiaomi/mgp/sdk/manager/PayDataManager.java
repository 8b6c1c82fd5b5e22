package com.xiaomi.mgp.sdk.manager;

import android.util.Log;

import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.net.ConnectionV3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paid store receipts not yet validated by the server (prefs key pay_success_records), and their
 * validation. A receipt stays stored while the server cannot be reached.
 */
public class PayDataManager {
    private static final String KEY = "pay_success_records";
    private static final PayDataManager instance = new PayDataManager();

    public static PayDataManager getInstance() {
        return instance;
    }

    /** Sends every stored receipt again in the background; no game callback. */
    public void autoSendPaySuccessRecord() {
        final JSONArray records = records();
        if (records.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < records.length(); i++) {
                    final JSONObject record = records.optJSONObject(i);
                    send(record, new HttpListener() {
                        @Override
                        public void onSuccess(int code, JSONObject data, String desc) {
                            removeRecord(record.optString("orderId"));
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            if (!kept(code)) {
                                removeRecord(record.optString("orderId"));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /** Whether a receipt whose validation failed with this code is tried again later. */
    public static boolean kept(int code) {
        return code == 404 || code == 999 || code == 2003 || code == 2009;
    }

    /**
     * Asks the server to validate a receipt {money, orderId, signature, signatureData}. Blocks:
     * call it off the main thread. The answer reaches the listener on the main thread.
     */
    public void send(JSONObject record, HttpListener listener) {
        JSONObject body = new JSONObject();
        try {
            MiToken token = MiToken.getInstance();
            body.put("token", token == null ? "" : token.getServerToken());
            body.put("orderId", record.optString("orderId"));
            body.put("money", record.optString("money"));
            body.put("signature", record.optString("signature"));
            body.put("signatureData", record.optString("signatureData"));
            body.put("channelId", Constants.PAY_GOOGLEPAY);
        } catch (Exception e) {
            Log.e("MiGameSDK", "pay record " + e);
        }
        ConnectionV3 connection = new ConnectionV3();
        connection.setUrlString(UrlPath.getInstance().validateReceipt());
        connection.setListener(listener);
        connection.execute(body, true);
    }

    private JSONArray records() {
        try {
            String text = SharedPreferencesUtil.getInstance().getString(KEY);
            return text == null ? new JSONArray() : new JSONArray(text);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public synchronized void saveRecord(JSONObject record) {
        JSONArray records = records();
        records.put(record);
        SharedPreferencesUtil.getInstance().edit().putString(KEY, records.toString()).apply();
    }

    public synchronized void removeRecord(String orderId) {
        JSONArray records = records();
        JSONArray left = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            if (!orderId.equals(records.optJSONObject(i).optString("orderId"))) {
                left.put(records.optJSONObject(i));
            }
        }
        SharedPreferencesUtil.getInstance().edit().putString(KEY, left.toString()).apply();
    }
}
