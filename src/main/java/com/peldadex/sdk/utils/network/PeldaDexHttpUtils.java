/*
 * Sends the SDK's HTTP requests with HttpURLConnection and returns the response body as one
 * string, or null when the status is not 200 or an exception is caught. httpGet adds a stored
 * session value and an optional sign to the query map, then encodes it with urlParamsFormat;
 * httpPost sends form text and synJsonPost sends JSON text. For HTTPS, httpGet and synJsonPost use
 * the TLS context from getSSLContext, and httpPost uses SSLSocketFactoryCompat, both built on the
 * platform's default trust manager. generateBodyParam and encStr build an RSA-encrypted, signed
 * JSON envelope, and addBaseParam fills the shared app and channel fields.
 */
package com.peldadex.sdk.utils.network;

import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.net.SSLSocketFactoryCompat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PeldaDexHttpUtils {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Sends the query without a sign parameter.
     */
    public static String httpGet(String urlInput, Map<String, String> extraParams) {
        return httpGet(urlInput, extraParams, false);
    }

    /**
     * 向指定 URL 发送GET方法的请求
     *
     * @param urlInput    发送请求的 URL
     * @param extraParams 请求参数，会拼接为 name1=value1&name2=value2 的形式。
     * @param needSign    是否添加签名参数
     * @return 所代表远程资源的响应结果
     */
    public static String httpGet(String urlInput, Map<String, String> extraParams, boolean needSign) {
        // Stays null on a non-200 response and on any exception, because the catch below only
        // prints the trace.
        String result = null;
        BufferedReader in = null;
        InputStreamReader isr = null;
        HttpURLConnection conn = null;
        String param = "";

        try {

            // With a null map the URL still gets a trailing "?" with nothing after it.
            if (extraParams != null) {
                // 加入初始化会话
                String pointSession = SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance()
                        .getContext()).getString("pointSession");

                // initSession is put into the caller's own map, so the map passed in is changed,
                // and a reused map keeps initSession and sign from earlier calls.
                if (!pointSession.equals("") && !TextUtils.isEmpty(pointSession)) {
                    extraParams.put("initSession", pointSession);
                }
                // The sign is computed after initSession has been added, so the session value is
                // part of what is signed.
                if (needSign) {
                    String sign = SignUtils.encStr(extraParams, PeldaDexSDK.getInstance().getAppKey());
                    extraParams.put("sign", sign);
                }
                // urlParamsFormat skips empty names and values, so {a=1, b=""} becomes "a=1".
                param = urlParamsFormat(extraParams, "UTF-8", needSign);
            }


            String urlNameString = urlInput + "?" + param;
            Log.d("PeldaDexSDK", "the fullUrl is " + urlNameString);
            URL url = new URL(urlNameString);
            // The protocol check ignores case through toUpperCase.
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url
                        .openConnection();
                // When getSSLContext returns null, the connection keeps its default socket
                // factory.
                if (getSSLContext() != null) {
                    httpsConn.setSSLSocketFactory(getSSLContext().getSocketFactory());
                }
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // getResponseCode sends the request; since no method is set, it goes out as a GET.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(conn.getInputStream());
            } else {
                Log.e("PeldaDexSDK", "get connection failed. code:" + conn.getResponseCode() + ";url:" + urlNameString);
                // Returning here still runs the finally block, which disconnects.
                return result;
            }
            in = new BufferedReader(isr);

            StringBuffer stringBuffer = new StringBuffer();
            String line;

            // 读取返回结果
            while ((line = in.readLine()) != null) {
                stringBuffer.append(line);
            }
            // 返回结果字符串
            result = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the connection is released
            // whether the read succeeds or fails.
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Posts content as a form-encoded body and returns the response body on 200, or null
     * otherwise.
     */
    public static String httpPost(String url, String content) {
        HttpURLConnection conn = null;
        String result = null;
        InputStreamReader isr = null;
        try {
            URL urlObject = new URL(url);
            conn = (HttpURLConnection) urlObject.openConnection();

            // 使用系统默认的证书校验
            if (conn instanceof HttpsURLConnection) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store. If the
                // first trust manager is not an X509TrustManager, the cast throws into the catch
                // and the method returns null.
                trustManagerFactory.init((KeyStore) null);
                X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

                SSLSocketFactory socketFactory = new SSLSocketFactoryCompat(xtm);
                // Use this socket factory to create the socket
                ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            }
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");

            // getOutputStream opens the connection, so the method and every request property must
            // be set before this line.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            String paraContent = content;
            // writeBytes keeps only the low eight bits of each char, so content is expected to be
            // ASCII, such as URL-encoded form text.
            out.writeBytes(paraContent);
            out.flush();
            out.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.e("PeldaDexSDK", "post connection success. code:" + conn.getResponseCode() + ";url:" + url);
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader in = new BufferedReader(isr);

                StringBuffer stringBuffer = new StringBuffer();
                String line;

                // 读取返回结果
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                // 返回结果字符串
                result = stringBuffer.toString();
                return result;
            } else {
                Log.e("PeldaDexSDK", "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Encrypts the JSON text with the app public key and wraps it with appid, SDK version,
     * timestamp and nonce. encStr then signs those fields, so the sign must come last, after every
     * field is set.
     */
    private static String generateBodyParam(JSONObject jsonObject) throws JSONException {
        String appPubkey = PeldaDexSDK.getInstance().getAppPubkey();
        String dataContent = jsonObject.toString();

        String encryptDataStr = RsaEncUtils.encryptByPublicKey(dataContent, appPubkey);

        JSONObject object = new JSONObject();
        object.put("appid", PeldaDexSDK.getInstance().getAppID());
        object.put("sdkVersion", PeldaDexSDK.getInstance().getSDKVersionCode());
        object.put("timestamp", System.currentTimeMillis());
        // The nonce is the millisecond count followed by the text sdk.
        object.put("nonce", System.currentTimeMillis() + "sdk");
        object.put("data", encryptDataStr);

        encStr(object);
        return object.toString();
    }

    /**
     * Collects every field except sign whose text is non-empty, signs them with the app key
     * through SignUtils, and stores the result under sign, replacing any earlier value. A null
     * object is left unchanged, and a JSONException leaves it without a new sign.
     */
    private static void encStr(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        Iterator<String> it = jsonObject.keys();
        try {
            while (it.hasNext()) {
                String key = it.next();
                String value = jsonObject.get(key).toString();
                if (!"sign".equals(key) && !TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }

            jsonObject.put("sign",
                    SignUtils.encStr(params, PeldaDexSDK.getInstance().getAppKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the JSON text as the body, in UTF-8; a null object sends an empty body.
     */
    public static String synJsonPost(String url, JSONObject jsonObject) {

        // Returns the response body on 200, and null on other status codes or any exception.
        HttpURLConnection conn = null;
        String result = null;
        InputStreamReader isr = null;
        try {

            String param = "";
            if (jsonObject != null) {
                param = jsonObject.toString();
            }
            URL urlObject = new URL(url);

            // Sets up HTTPS the same way as httpGet: when getSSLContext returns null, the default
            // socket factory stays.
            if (urlObject.getProtocol().toUpperCase().equals("HTTPS")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) urlObject.openConnection();
                if (getSSLContext() != null) {
                    httpsConn.setSSLSocketFactory(getSSLContext().getSocketFactory());
                }
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) urlObject.openConnection();
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // 设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            String paraContent = param;
            // Encoding the body as UTF-8 bytes keeps non-ASCII JSON text intact.
            out.write(paraContent.getBytes("UTF-8"));
            out.flush();
            out.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                isr = new InputStreamReader(conn.getInputStream());
                BufferedReader in = new BufferedReader(isr);

                StringBuffer stringBuffer = new StringBuffer();
                String line;

                // 读取返回结果
                while ((line = in.readLine()) != null) {
                    stringBuffer.append(line);
                }
                // 返回结果字符串
                result = stringBuffer.toString();
            } else {
                // result stays null here, and this status is logged but not returned.
                Log.e("PeldaDexSDK", "post connection failed. code:" + conn.getResponseCode() + ";url:" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Joins non-empty pairs as name=value separated by &, after URL-encoding both with the given
     * charset. For example, {a="x y"} gives "a=x+y". Pair order follows the map's key iteration,
     * and needSign is not read. An unknown charset name throws UnsupportedEncodingException.
     */
    public static String urlParamsFormat(Map<String, String> parameters, String encoding, boolean needSign)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (String name : parameters.keySet()) {
            String value = parameters.get(name);
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                continue;
            }
            String encodedName;
            String encodedValue;
            encodedName = URLEncoder.encode(name, encoding);
            encodedValue = URLEncoder.encode(value, encoding);

            // The separator only goes between written pairs, so skipped entries leave no empty or
            // doubled &.
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName);
            result.append(NAME_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }

    /**
     * Builds a TLS context whose only trust manager is the platform's default X509 one. It returns
     * null on the three checked exceptions caught below. If the default set is not exactly one
     * X509TrustManager, it throws IllegalStateException, which the HTTP methods catch.
     */
    private static SSLContext getSSLContext() {
        SSLContext sslContext = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The check requires exactly one trust manager so that the cast on the next line is
            // valid.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Adds app, channel, sub-channel and SDK version as strings through the "" + prefix;
     * channelConfigDescId is stored exactly as returned. A null map is ignored, and existing keys
     * are overwritten.
     */
    public static void addBaseParam(Map<String, String> params) {
        if (params == null) {
            return;
        }

        params.put("appID", "" + PeldaDexSDK.getInstance().getAppID());
        params.put("channelID", "" + PeldaDexSDK.getInstance().getCurrChannel());
        params.put("subChannelID", "" + PeldaDexSDK.getInstance().getSubChannel());
        params.put("sdkVersionCode", "" + PeldaDexSDK.getInstance().getSDKVersionCode());
        params.put("channelConfigDescId", PeldaDexSDK.getInstance().getChannelConfigDescId());
    }

}
