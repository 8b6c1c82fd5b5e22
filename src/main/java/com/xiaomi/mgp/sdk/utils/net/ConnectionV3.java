/*
 * Builds and decodes V3 requests. The login and refresh-token URLs send RSA-encrypted data that
 * carries a fresh random key, and the server's reply to them is decrypted with that key. All other
 * URLs AES-encrypt data with the stored token's key and put the token in the signed envelope.
 * parseV3Response depends on the key and token fields set by createV3RequestParams on the same
 * instance, so the two run in that order per request. refreshToken2Token sends a nested refresh
 * request and, on success, replays the original request once on this instance.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.AESEncryption;
import com.xiaomi.mgp.sdk.utils.MD5;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.helper.Base64Uitls;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-request key state in fields, so one instance should handle one request at a time.
 */
public class ConnectionV3 extends Connection {

    /**
     * 16-character MD5 of a random UUID, regenerated for each request; used to decrypt login and
     * refresh replies.
     */
    private String mRequestRandomKey;
    /**
     * Snapshot of the token taken when the request is built; its AES key also decrypts the reply.
     */
    private MiToken mMiToken;
    private boolean isLoginRequest;
    /**
     * Counts refresh attempts on this instance: the first 2003 refreshes, and a 2003 on the replay
     * gives up.
     */
    private int tokenIndex = 0;

    /**
     * Login requests drop sign and carry clientAesKey inside the RSA-encrypted data. Other
     * requests need a token and are AES-encrypted with its key. On a JSON error while swapping
     * fields, the error is logged and encoding continues.
     */
    @Override
    public String createV3RequestParams(JSONObject baseRequest) {
        Log.d("MiGameSDK", "createV3RequestParams begin");
        mRequestRandomKey = MD5.getMD5_16(UUID.randomUUID().toString().getBytes());
        isLoginRequest = isLoginRequest();
        Log.d("MiGameSDK", "Request is login:" + isLoginRequest);
        mMiToken = MiToken.getInstance();
        try {
            if (isLoginRequest) {
                baseRequest.remove("sign");
                baseRequest.put("clientAesKey", mRequestRandomKey);
            } else if (mMiToken != null && baseRequest.has("token")) {
                baseRequest.remove("token");
                baseRequest.put("token", mMiToken.getServerToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String strData;
            String baseRequestJsonStr = baseRequest.toString();
            //登录走RSA加密,其他接口走AES加密
            if (isLoginRequest) {
                //首次登录直接用RSA加密data
                strData = RsaEncUtils.encryptByPublicKey(baseRequestJsonStr, MiGameSdk.getInstance().getServerPublicKey());
            } else {
                // Without a token, null is returned and execute reports 2009 without sending.
                if (mMiToken == null) {
                    //token失效,或者为空,那么不上传数据
                    Log.d("MiGameSDK", "createV3RequestParams token is null 1");
                    return null;
                }
                //其他接口用AES加密data
                strData = Base64Uitls.encode(AESEncryption.Encrypt_CBC(baseRequestJsonStr, mMiToken.getAesKey().getBytes()));
            }

            JSONObject finalRequest = createBaseParams();
            finalRequest.put("data", strData);
            if (!isLoginRequest) {
                if (mMiToken == null) {
                    //token失效,或者为空,那么不上传数据
                    Log.d("MiGameSDK", "createV3RequestParams token is null 2");
                    return null;
                }
                //token加入到签名,以及base参数中
                finalRequest.put("token", mMiToken.getServerToken());
                //用AES加密过的data等等做签名
                SignUtils.encStrV3(finalRequest);
            } else {
                //登录请求,只用RSA加密过的data做签名
                SignUtils.encStr(finalRequest);
            }
            Log.d("MiGameSDK", "createV3RequestParams success");
            return finalRequest.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MiGameSDK", "createV3RequestParams exception");
            // Any encryption or JSON failure returns empty text, which execute also reports as
            // 2009.
            return "";
        }
    }

    /**
     * Base64-decodes the data field, AES-CBC-decrypts it with getFinalAesKey and reads the bytes
     * as UTF-8. It returns null for empty input or any decryption failure.
     */
    @Override
    public String parseV3Response(String result) {
        Log.d("MiGameSDK", "parseV3Response begin");
        if (TextUtils.isEmpty(result)) {
            Log.d("MiGameSDK", "parseV3Response content is null");
            return null;
        }
        try {
            byte[] decryptContent;
            decryptContent = AESEncryption.Decrypt_CBC(Base64Uitls.decode(result), getFinalAesKey().getBytes());
            String decryptData = new String(decryptContent, "UTF-8");
            Log.d("MiGameSDK", "parseV3Response success");
            return decryptData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String refreshToken2Token() {
        try {
            Log.d("MiGameSDK", "refreshToken2Token begin");
            if (tokenIndex >= 1) {
                MiToken.reset();
                setResult(2003, null, "用户登录信息过期，请尝试重新登录");
                Log.d("MiGameSDK", "refreshToken2Token index >= 1");
                return null;
            }
            tokenIndex++;
            if (mRequestData != null) {
                int payChannel = mRequestData.optInt("channelId");
                String type = "";
                if (mUrlString.equals(UrlPath.getInstance().createOrder())) {
                    type = "";
                } else if (mUrlString.equals(UrlPath.getInstance().queryPurchaseLimits())) {
                    payChannel = -9999;
                    type = "";
                }
                if (!TextUtils.isEmpty(type)) {
                    Analytics.track(BeanFactory.createOrder(type, 1, Constants.PurchaseCode.CODE_PAY_TOKEN_EXPIRED, "", payChannel));
                }
            }
            // The refresh body carries the configured appid, the stored userId (0 when none is
            // saved) and the current refresh token.
            long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0L);
            // If no token exists, this throws NullPointerException, and the catch reports 2003.
            String refreshToken = MiToken.getInstance().getRefreshToken();
            JSONObject obj = new JSONObject();
            obj.put("appid", appId);
            obj.put("userId", userId);
            obj.put("refreshToken", refreshToken);
            obj.put("nonce", StampUtils.randstamp(UrlPath.getInstance().refreshToken()));
            // A separate instance with no listener, so its own callbacks are dropped. Its URL
            // counts as login in isLoginRequest, so it is RSA-encrypted with a new random key.
            Connection connection = new ConnectionV3();
            connection.setUrlString(UrlPath.getInstance().refreshToken());
            RequestResult requestResult = connection.execute(obj, true);
            if (requestResult.mStatus == NetworkSuccessStatus.OK && requestResult.mApiCode == 1) {
                MiToken.updateToken(requestResult.mResponseJson);
                Log.d("MiGameSDK", "refreshToken2Token success");
                // Replays the original parameters; createV3RequestParams swaps in the updated
                // token again, and this instance's listener receives the replayed outcome. The
                // replay's return value is discarded.
                execute(mRequestData, true);
            } else {
                // Code 2009 also clears the stored token; both branches report the refresh's own
                // code with the same message.
                if (requestResult.mApiCode == 2009) {
                    //清除缓存密钥
                    MiToken.reset();
                    setResult(requestResult.mApiCode, null, "用户登录信息过期，请尝试重新登录");
                    Log.d("MiGameSDK", "refreshToken2Token fail:" + requestResult.mApiCode);
                } else {
                    setResult(requestResult.mApiCode, null, "用户登录信息过期，请尝试重新登录");
                    Log.d("MiGameSDK", "refreshToken2Token fail:" + requestResult.mApiCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MiGameSDK", "refreshToken2Token exception");
            setResult(2003, null, "用户登录信息过期，请尝试重新登录");
        }
        // Always returns null; results reach callers only through the listener.
        return null;
    }

    private String getFinalAesKey() {
        // Login and refresh replies use this request's random key. Others use the token's key, or
        // an empty key when there is no token, in which case decryption fails and parseV3Response
        // returns null.
        if (isLoginRequest) {
            return mRequestRandomKey;
        } else {
            return mMiToken != null ? mMiToken.getAesKey() : "";
        }
    }

    private boolean isLoginRequest() {
        // The refresh-token URL is treated as a login request, so it uses RSA and the random key
        // instead of the token's AES key.
        return TextUtils.equals(mUrlString, UrlPath.getInstance().login())
                || TextUtils.equals(mUrlString, UrlPath.getInstance().refreshToken());
    }

}
