/*
 * Sends form-encoded POST requests to the platform server and hands the parsed outcome to an
 * IHttpListener on the main thread. synPost builds a new OkHttpClient for each call and puts the
 * platform base URL in front of the given path. It turns the JSON params into a form body through
 * gennerateBody and enqueues the call. Each outcome then posts one listener callback through the
 * shared main-looper Handler, so listeners can touch UI directly. The server's JSON reply is read
 * as a code plus either "data" (when the code is 0) or "msg" (otherwise).
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PFHttpHelper {

    /**
     * Tied to the main looper so callbacks that start on OkHttp's worker thread are re-posted to
     * the UI thread; all requests share it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Each request calls one of these, on the main thread. onSuccess always gets code 0 and the
     * reply's "data" object, which is null when that key is missing or is not an object.
     */
    public interface IHttpListener{
        void onSuccess(int code, JSONObject data);
        void onFailed(int code, String msg);
    }

    /**
     * Returns at once, because enqueue runs the call on OkHttp's dispatcher thread. Connect and
     * write time out after 10 s and read after 30 s, and a timeout arrives in onFailure. listener
     * and params must be non-null, since the code uses both without a null check.
     */
    public static void synPost(final String url, JSONObject params, final IHttpListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        String baseUrl = PlatformSdk.getInstance().getBaseUrl();
        // The url argument is appended as a path to the platform server's base, so it should start with "/".
        String fullUrl = baseUrl + url;

        // The body holds the caller's params followed by the fixed fields added in gennerateBody.
        Request request = new Request.Builder().header("Content-Type", "application/x-www-form-urlencoded;charset=utf-8").url(fullUrl).post(gennerateBody(params)).build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as no connection or a timeout are reported with code 404
                // and the generic network-error string, the same text used for non-200 responses.
                Log.d("PlatformSDK", "request failed because the network");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(404, ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 is parsed. Any other status goes to the else branch and is
                // reported with that HTTP status as the code.
                if (response.code() == 200) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response.body().string());
                        Log.d("PlatformSDK", "request success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that isn't valid JSON leaves obj null and is reported as a failure
                    // with code 200 and the network-error text.
                    if (obj == null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(response.code(), ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                            }
                        });
                        return;
                    }
                    // optInt returns 0 when "code" is missing or not numeric, so a reply without a
                    // code field takes the success branch.
                    final int code = obj.optInt("code");
                    if (code == 0) {
                        JSONObject mData = null;
                        try {
                            // getJSONObject throws when "data" is missing or not an object; the
                            // exception is only printed, so onSuccess then receives null.
                            mData = obj.getJSONObject("data");
                            Log.d("PlatformSDK", "request success --> " + request.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Final copies are needed because the anonymous Runnable can only capture
                        // final locals.
                        final JSONObject finalData = mData;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(code, finalData);
                            }
                        });
                    }
                    else {
                        String msg = null;
                        try {
                            // msg stays null if "msg" is missing, and that null reaches onFailed
                            // unless the switch below replaces it.
                            msg = obj.getString("msg");
                            Log.d("PlatformSDK", "request success but failed -->" + msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These server codes replace the server's message with a localized string
                        // looked up by resource name, and 6067 and 5002 share the account-error
                        // text. Other codes keep the server's msg. Example:
                        // {"code":6018,"msg":"x"} ends as onFailed(6018, password-error text).
                        switch (code) {
                            case 6067:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_account_error");
                                break;
                            case 5002:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_account_error");
                                break;
                            case 6018:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_password_error");
                                break;
                            case 6066:
                                msg = ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_account_check_error");
                                break;
                        }
                        final String finalMsg = msg;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(code, finalMsg);
                            }
                        });
                    }
                }
                else {
                    // The body of a non-200 response is never read, so it is closed here before
                    // the failure is posted.
                    response.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(response.code(), ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies each top-level key of params as a text form field. A key whose value getString can't
     * return is skipped after its exception is printed.
     */
    private static FormBody gennerateBody(JSONObject params) {
        FormBody.Builder builder = new FormBody.Builder();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                builder.add(key, params.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The fixed appid and area fields are appended after the caller's keys. FormBody.Builder
        // adds fields rather than replacing them, so a caller key with the same name is sent
        // twice.
        builder.add("appid", "YOUR_APP_ID");
        builder.add("area", "HKMOTW");
        return builder.build();
    }
}
