/*
 * Posts a JSON request body to mUrlString over one shared OkHttp client and sorts the transport
 * outcome into a NetworkSuccessStatus. It then parses the response envelope (code, desc, data) and
 * decrypts data. The outcome is reported twice: as a RequestResult returned synchronously, and as
 * a listener callback posted to the main thread. execute chooses a V3 path (subclass encodes and
 * decodes) or a V2 path (RSA with SDK keys) from the URL, and hands a token-expiry response on
 * token-checked URLs to the subclass's refreshToken2Token. Callers set the URL and listener before
 * execute, which blocks on the network call.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ellelor.apimonitor.okhttp.ApiMonitorEventListenerFactory;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply V3 request encoding, V3 response decoding and token refresh; everything else
 * is shared here.
 */
abstract class Connection {

    /**
     * Delegates to the platform default verifier, captured once when the class loads.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return platformVerifier.verify(hostname, session);
        }
    };
    /**
     * Connect timeout in seconds for the shared client.
     */
    private static final int CONN_TIME_OUT = 10;
    /**
     * Read timeout in seconds for the shared client.
     */
    private static final int READ_TIME_OUT = 8;
    private static final int MAX_TRY_COUNT = 3;
    /**
     * Built lazily by createOkHttpClient and shared by every Connection instance.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper so listener callbacks always run on the UI thread, whatever thread
     * called execute.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Resolved once at class load; null when lookup fails, in which case the pre-API-21 socket
     * factory setup is skipped.
     */
    private static X509TrustManager trustManager = defaultTrustManager();
    protected String mUrlString;
    /**
     * The parameters of the last execute call, kept so a token refresh can replay the same
     * request.
     */
    protected JSONObject mRequestData;
    /**
     * Recomputed from the URL at the start of each execute; it selects both the request encoding
     * and the response decryption.
     */
    protected boolean isV3Request = false;
    private ApiMonitorEventListenerFactory apiMonitorEventListenerFactory =
            new ApiMonitorEventListenerFactory(null, null);
    private HttpListener mListener;
    private int mTryCount;
    /**
     * True when UrlPath says this URL checks the token; only then does code 2003 trigger a
     * refresh.
     */
    private boolean needVerifyToken = false;

    /**
     * 获取系统默认的证书校验
     */
    private static X509TrustManager defaultTrustManager() {
        // Initialising with a null KeyStore makes the factory use the system default certificate
        // store; the first X509TrustManager it offers is returned.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setUrlString(String urlString) {
        this.mUrlString = urlString;
    }

    public void setListener(HttpListener listener) {
        this.mListener = listener;
    }

    /**
     * 执行请求
     *
     * @param isEncrypt 是否需要加密
     */
    public RequestResult execute(JSONObject sdkSystemInfos, boolean isEncrypt) {
        // Returns a RequestResult filled from the response and also posts the same code to the
        // listener. The listener sees desc even on success, while the returned result carries desc
        // only on failure.
        Log.e("MiGameSDK", "execute request url：" + mUrlString);
        // Only key names are logged, not values.
        Log.e("MiGameSDK", "execute base params：" + sdkSystemInfos.names());
        RequestResult result;
        // The caller's object is stored and modified in place (token replacement below); it is not
        // copied.
        mRequestData = sdkSystemInfos;
        isV3Request = UrlPath.isV3RequestUrl(mUrlString);
        needVerifyToken = UrlPath.needVerifyToken(mUrlString);
        if (isV3Request) {
            String v3Params = createV3RequestParams(mRequestData);
            // createV3RequestParams signals failure with null or empty text; both become code 2009
            // without any network call.
            if (TextUtils.isEmpty(v3Params)) {
                setResult(2009, null, "");
                return setResult(new RequestResult(), 2009, null, "");
            }
            result = doPost(v3Params);
        } else {
            try {
                // V2 path: swaps in the current server token and, when the request carries a sign
                // field, passes the updated object to SignUtils.encStr. A failure here is logged
                // and the request is still posted.
                if (mRequestData.has("token") && MiToken.getInstance() != null) {
                    mRequestData.remove("token");
                    mRequestData.put("token", MiToken.getInstance().getServerToken());
                    if (mRequestData.has("sign")) {
                        SignUtils.encStr(mRequestData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isEncrypt only affects this V2 path; V3 encryption happens inside
            // createV3RequestParams.
            result = doPost(mRequestData, isEncrypt);
        }
        //先统一处理NetworkSuccessStatus.OK
        if (result != null && result.getStatus() != NetworkSuccessStatus.IO_ERROR) {
            if (result != null && result.getStatus() == NetworkSuccessStatus.OK) {
                //返回内容正常
                try {
                    final JSONObject object = new JSONObject(result.getContent());
                    // getInt and getString throw when the key is missing, which lands in the 999
                    // catch below.
                    int code = object.getInt("code");
                    String desc = object.getString("desc");
                    JSONObject data = null;
                    if (code == 1) {
                        //请求正常处理
                        String dataStr = object.getString("data");
                        // A literal "null" or empty data string counts as success with null data.
                        if ("null".equals(dataStr) || TextUtils.isEmpty(dataStr)) {
                        } else {
                            if (!isV3Request) {
                                //V2解密
                                String str = RsaEncUtils.decryptByPrivateKey(dataStr, MiGameSdk.getInstance().getClientPrivateKey());
                                data = new JSONObject(str);
                                Log.e("MiGameSDK", "" + mUrlString + "\n***【Post Success】***");
                            } else {
                                //V3解密
                                String v3DecryptStr = parseV3Response(dataStr);
                                data = new JSONObject(v3DecryptStr);
                                Log.e("MiGameSDK", "" + mUrlString + "\n***【Post Success】***");
                            }
                        }
                        setResult(code, data, desc);
                        return setResult(result, code, data, null);
                    } else {
                        Log.e("MiGameSDK", "" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                        // Code 2003 on a token-checked URL calls refreshToken2Token and then
                        // returns the raw result from the end of the outer branch. This call does
                        // not set the API code; the listener is notified from inside the refresh,
                        // either by its replay or by its failure report.
                        if (code == 2003 && needVerifyToken) {
                            //如果token过期,刷新token
                            refreshToken2Token();
                        } else {
                            setResult(code, null, desc);
                            return setResult(result, code, null, desc);
                        }
                    }
                } catch (Exception e) {
                    // Any decode, decrypt or parse failure becomes code 999 with a fixed message.
                    Log.e("MiGameSDK", "" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                    setResult(999, null, "json decode error");
                    return setResult(result, 999, null, "json decode error");
                }
            } else {
                //返回内容不正常; also a request that got no answer (NO_ANYMORE, URL_NONE)
                setResult(404, null, "网络开小差啦");
                return setResult(result, 404, null, "网络开小差啦");
            }
            return result;
        } else {
            // Timeouts and null results report the same 404 as other transport failures.
            setResult(404, null, "网络开小差啦");
            return setResult(result, 404, null, "网络开小差啦");
        }
    }

    /**
     * 提交请求
     *
     * @param isEncrypt 是否需要加密
     */
    public RequestResult doPost(JSONObject param, boolean isEncrypt) {

        // A null param without encryption becomes an empty body, which the string doPost rejects
        // as NOT_OK. With encryption it is wrapped and sent anyway.
        RequestResult result = new RequestResult();
        try {
            String content = "";
            if (param != null) {
                content = param.toString();
            }
            if (isEncrypt) {
                // Replaces the plain JSON with a signed envelope that holds the RSA-encrypted text
                // under data.
                content = generateBodyParam(content);
            }
            return doPost(content);
        } catch (Exception e) {
            e.printStackTrace();
            result.mStatus = NetworkSuccessStatus.NOT_OK;
            return result;
        }
    }

    private RequestResult doPost(String body) {
        long time;
        RequestResult result = new RequestResult();
        // An empty body is rejected before any URL or client work.
        if (TextUtils.isEmpty(body)) {
            result.mStatus = NetworkSuccessStatus.NOT_OK;
            return result;
        }
        Log.e("MiGameSDK", "Request Content length=" + body.length());
        Response response = null;
        try {
            if (mUrlString == null) {
                result.mStatus = NetworkSuccessStatus.URL_NONE;
                return result;
            }
            // A malformed URL throws here and is caught below as NO_ANYMORE.
            URL url = new URL(mUrlString);
            MediaType mediaType = MediaType.parse("application/json");
            OkHttpClient okHttpClient = createOkHttpClient();
            RequestBody Body = RequestBody.create(mediaType, body);
            // 创建Request
            final Request request = new Request.Builder().url(url).post(Body).build();
            time = System.currentTimeMillis();
            response = okHttpClient.newCall(request).execute();
            Log.d("MiGameSDK", "Request Time Post:" + (System.currentTimeMillis() - time));
            // Only HTTP 200 counts as OK; the body is still read for other codes but execute
            // ignores it.
            if (response.code() == 200) {
                result.mStatus = NetworkSuccessStatus.OK;
            } else {
                Log.e("MiGameSDK", "" + mUrlString + "\n***【Post failed】***");
                Log.e("MiGameSDK", response.code() + "");
                result.mStatus = NetworkSuccessStatus.NOT_OK;
            }
            result.mContent = response.body().string();
        } catch (SocketTimeoutException e) {
            result.mStatus = NetworkSuccessStatus.IO_ERROR;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MiGameSDK", "" + mUrlString + "\n***【Exception error】***");
            result.mStatus = NetworkSuccessStatus.NO_ANYMORE;
        } finally {
            // response stays null when the call itself threw, so only a received response is
            // closed.
            if (response != null) {
                try {
                    response.close();
                    Log.e("TAG", "POST close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Posts to the main thread and reads mListener when the runnable runs, not when it is posted.
     * Code 1 goes to onSuccess; any other code goes to onFailed, and the data is dropped.
     */
    protected void setResult(final int errCode, final JSONObject data, final String errMsg) {
        mHandler.post(new Runnable() {
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (errCode == 1) {
                    mListener.onSuccess(errCode, data, errMsg);
                } else {
                    mListener.onFailed(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Fills only the API-level fields; mStatus keeps the transport status set by doPost.
     */
    private RequestResult setResult(RequestResult result, int errCode, JSONObject data, String errMsg) {
        result.mApiCode = errCode;
        result.mResponseJson = data;
        result.errorMsg = errMsg;
        return result;
    }

    /**
     * RSA-encrypts the serialized parameters with the server public key, puts the ciphertext under
     * data in a fresh base envelope, then passes the envelope to SignUtils.encStr before
     * serializing it.
     */
    private String generateBodyParam(String sdkSystemInfos) throws JSONException {
        String publicKey = MiGameSdk.getInstance().getServerPublicKey();
        String result = RsaEncUtils.encryptByPublicKey(sdkSystemInfos, publicKey);
        JSONObject obj = createBaseParams();
        obj.put("data", result);
        SignUtils.encStr(obj);
        return obj.toString();
    }

    /**
     * 获取基础格式数据
     */
    protected JSONObject createBaseParams() throws JSONException {
        // timestamp is in milliseconds, nonce comes from StampUtils for the current URL, and
        // sdkVersion is the constant 1.
        JSONObject params = new JSONObject();
        /* 游戏appID  */
        params.put("appid", MiGameSdk.getInstance().getAppId());
        /* 时间戳 */
        params.put("timestamp", System.currentTimeMillis());
        /* 随机数 **/
        params.put("nonce", StampUtils.randstamp(mUrlString));
        /* sdk版本号 */
        params.put("sdkVersion", 1);
        return params;
    }


    private OkHttpClient createOkHttpClient() {
        // Built on the first call only; later instances reuse it, including the event listener
        // factory of the instance that happened to build it.
        if (mOkHttpClient == null) {
            // 创建OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.eventListenerFactory(apiMonitorEventListenerFactory);
            builder.connectTimeout(CONN_TIME_OUT, TimeUnit.SECONDS);
            builder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
            builder.addInterceptor(new RetryInterceptor());
            // Below API 21 the client gets an SSLSocketFactoryCompat backed by the system trust
            // manager; newer versions keep OkHttp's default socket factory.
            if (Build.VERSION.SDK_INT < 21 && trustManager != null) {
                SSLSocketFactoryCompat sslSocketFactory = null;
                sslSocketFactory = new SSLSocketFactoryCompat(trustManager);
                builder.sslSocketFactory(sslSocketFactory, trustManager);
            }
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * Called from execute on code 2003 for token-checked URLs; execute ignores its return value.
     */
    public abstract String refreshToken2Token();

    /**
     * Returns the final request body text; returning null or empty makes execute report 2009
     * without sending.
     */
    public abstract String createV3RequestParams(JSONObject baseRequest);

    /**
     * Returns decrypted JSON text for the data field; null or invalid text makes execute report
     * 999.
     */
    public abstract String parseV3Response(String result);

}
