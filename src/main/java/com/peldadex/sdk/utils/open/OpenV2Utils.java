/*
 * Builds the signed, encrypted request that OpenV2Request sends, maps the server's env name to a
 * local region, and chooses how SDK setup starts for each PeldaDexArea. createOpenV2RequestParame
 * gathers app and device fields through createOpenV2Params, RSA-encrypts them with the app public
 * key and wraps them in an envelope signed by generateSign. The region string lives in shared
 * preferences under PREF_KEY_OPENV2_ENV: getPrefRegion reads it, OpenV2Request writes the server's
 * value, and openV2Init writes the chosen area for areas other than CN and GLOBAL. OpenV2Request
 * clears isOpenV2Finish at start and sets it when done.
 */
package com.peldadex.sdk.utils.open;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.SDKSettings;
import com.peldadex.sdk.PeldaDexArea;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.helper.EncUtils;
import com.peldadex.sdk.helper.IdentifierUtils;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.utils.SharedPreferenceUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenV2Utils {

    public static final String PREF_KEY_OPENV2_ENV = "pref_key_openv2_env";
    public static final String OPENV2_URL = "https://api.example/u8server/";
    /**
     * Written from OpenV2Request's worker thread: false once a request starts, true when it
     * reports a result.
     */
    public static boolean isOpenV2Finish = false;

    /**
     * Plain String.compareTo order, which sorts by UTF-16 code units, so uppercase letters come
     * before lowercase ones; generateSign uses it for a fixed key order.
     */
    private static Comparator<String> ascendingComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * Returns null when PeldaDexSDK has no Application yet. createOpenV2RequestParame then also
     * returns null.
     */
    private static JSONObject createOpenV2Params() {
        Application applicationContext = PeldaDexSDK.getInstance().getApplication();
        if (applicationContext == null) {
            return null;
        }
        String compatTest = String.valueOf(104000);
        String mOsVersion = DeviceUtils.sOsVersion;
        String mUnique = DeviceUtils.acquireDeviceName();
        String mManufacturer = Build.MANUFACTURER.toLowerCase();
        String mWifiName = DeviceUtils.getSSID(applicationContext);
        String mAndroidId = DeviceUtils.sAndroidId;
        String mMacName = DeviceUtils.sMacAddress;
        String mImeiNum = DeviceUtils.sImei;
        String mSydId = DeviceUtils.sUniqueID;
        String oaid = IdentifierUtils.getOAID(applicationContext);
        String mAreaCountry = DeviceUtils.sRegion;
        JSONObject params = new JSONObject();
        try {
            params.put("appID", PeldaDexSDK.getInstance().getAppID());
            params.put("channelID", PeldaDexSDK.getInstance().getCurrChannel());

            params.put("subChannelID", String.valueOf(PeldaDexSDK.getInstance().getSubChannel()));
            params.put("channelConfigDescId", PeldaDexSDK.getInstance().getChannelConfigDescId());

            params.put("sdkVersionCode", compatTest);
            params.put("extension", "");

            params.put("deviceType", "android");
            params.put("osVersion", mOsVersion);
            params.put("device", mUnique);
            params.put("manufacturer", mManufacturer);
            params.put("wifiName", mWifiName);
            params.put("androidId", mAndroidId);
            params.put("mac", mMacName);
            params.put("sydid", mSydId);
            params.put("oaid", oaid);
            params.put("did", mImeiNum);
            params.put("area", mAreaCountry);

            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PeldaDexSDK","PointProxy setup default configs for exception-->" + e.toString());
            return null;
        }
    }





    /**
     * Returns the JSON envelope text, or null when the parameters cannot be built or a put fails.
     * Only data is encrypted; appid, timestamp, nonce and sdkVersion travel in clear and are
     * covered by sign.
     */
    public static String createOpenV2RequestParame() {
        JSONObject dataJson = createOpenV2Params();
        if (dataJson == null) {
            return null;
        }
        String appid = "" + PeldaDexSDK.getInstance().getAppID();
        String key = PeldaDexSDK.getInstance().getAppKey();
        String pubKey = PeldaDexSDK.getInstance().getAppPubkey();
        String encrypted = RsaEncUtils.encryptByPublicKey(dataJson.toString(), pubKey);
        JSONObject json = new JSONObject();
        try {
            json.put("appid", appid);
            json.put("data", encrypted);
            // timestamp and nonce each read the clock separately; nonce is the millisecond count
            // followed by "sdk", e.g. 12345sdk.
            json.put("timestamp", System.currentTimeMillis());
            json.put("nonce", System.currentTimeMillis() + "sdk");
            // sdkVersion carries the Android OS release string from Build.VERSION.RELEASE.
            String releaseVersion = Build.VERSION.RELEASE;
            json.put("sdkVersion", releaseVersion);

            // Signed last, once the other fields are in place, so each non-empty one is hashed;
            // sorted, the signed text reads appid=…&data=…&nonce=…&sdkVersion=…&timestamp=…
            // followed directly by the app key.
            json.put("sign", generateSign(key, json));
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns "" when key is empty or dic is null. It leaves out "sign" and empty values, sorts
     * the rest by name and joins them as name=value&. It then drops the final '&', appends key
     * with no separator and takes the MD5. Example: appid=7, nonce=5sdk, timestamp=5 with key K
     * hash "appid=7&nonce=5sdk&timestamp=5K".
     */
    private static String generateSign(String key, JSONObject dic) {
        String sign = "";
        if (!TextUtils.isEmpty(key) && dic != null) {
            HashMap<String, String> allParams = new HashMap<>();
            try {
                Iterator iterator = dic.keys();
                while (iterator.hasNext()) {
                    String keyTmp = (String) iterator.next();
                    // Each value is stringified with toString, so the long timestamp is hashed as
                    // its decimal digits.
                    String valueTmp = dic.get(keyTmp).toString();
                    if (!"sign".equals(keyTmp)) {
                        boolean notNull = !TextUtils.isEmpty(valueTmp);
                        if (notNull) {
                            allParams.put(keyTmp, valueTmp);
                        }
                    }
                }
                Map<String, String> params = new TreeMap<>(ascendingComparator);
                params.putAll(allParams);
                String str = "";
                StringBuilder stringBuilder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!"sign".equalsIgnoreCase(entry.getKey())) {
                        boolean keyPass = !TextUtils.isEmpty(entry.getKey());
                        if (keyPass) {
                            boolean valuePass = !TextUtils.isEmpty(entry.getValue());
                            if (valuePass) {
                                stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                            }
                        }
                    }
                }
                // Removes the trailing '&' left by the last appended pair before the key is
                // appended.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append(key);
                str = stringBuilder.toString();
                sign = EncUtils.md5(str);
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        return sign;

    }

    /**
     * Returns null when the SDK has no Application; otherwise whatever SharedPreferenceUtil holds
     * for the key, which OpenV2Request compares with the server's mapped region.
     */
    public static String getPrefRegion() {
        if(PeldaDexSDK.getInstance().getApplication() == null){
            return null;
        }
        return SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getApplication()).getString(PREF_KEY_OPENV2_ENV);
    }

    /**
     * Exact, case-sensitive match on known server env names; both ali-sgp and staging map to SG,
     * and any other or empty value returns null, which OpenV2Request reports as code 5.
     */
    public static String serverEnvToLocalEnv(String serverEnv) {
        String serenv = null;
        if (!TextUtils.isEmpty(serverEnv)) {
            if (TextUtils.equals("aws-mb",serverEnv)){
                serenv = SDKSettings.EnvConfig.IN.toString();
            } else if (TextUtils.equals("ksru-mos",serverEnv)){
                serenv = SDKSettings.EnvConfig.RU.toString();
            } else if (TextUtils.equals("aws-de",serverEnv)){
                serenv = SDKSettings.EnvConfig.EU.toString();
            } else if (TextUtils.equals("aws-or1",serverEnv)){
                serenv = SDKSettings.EnvConfig.US.toString();
            } else if (TextUtils.equals("ali-sgp",serverEnv)){
                serenv = SDKSettings.EnvConfig.SG.toString();
            } else if (TextUtils.equals("staging",serverEnv)){
                serenv = SDKSettings.EnvConfig.SG.toString();
            }
          }
        return serenv;
    }

    /**
     * CN sets up at once with null settings and no region lookup. GLOBAL sets up only after the
     * server request ends, through runOnUiThread because the listener fires on the worker thread,
     * and proceeds even if the request failed. Any other area stores its own toString as the
     * region and sets up synchronously.
     */
    public static void openV2Init(final Activity context, PeldaDexArea area) {
        if (area == PeldaDexArea.CN) {
            PeldaDexSDK.getInstance().setupSDK(context, null);
        } else if (area == PeldaDexArea.GLOBAL) {
            // appId and appKey are read before the request starts and captured by the callback, so
            // setup uses the values current at call time.
            final long appId = PeldaDexSDK.getInstance().getAppID();
            final String appKey = PeldaDexSDK.getInstance().getAppKey();
            new OpenV2Request().startRequest(new XMOpenV2ResultListener() {
                @Override
                public void onResult() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("PeldaDexSDK", "openv2 onResult start");
                            SDKSettings settings = new SDKSettings.Builder(appId, appKey).create();
                            PeldaDexSDK.getInstance().setupSDK(context, settings);
                            Log.d("PeldaDexSDK", "openv2 onResult end");
                        }
                    });
                }
            });
        } else {
            SharedPreferenceUtil.getInstance(context).putString(PREF_KEY_OPENV2_ENV, area.toString());
            final long appId = PeldaDexSDK.getInstance().getAppID();
            final String appKey = PeldaDexSDK.getInstance().getAppKey();
            SDKSettings settings2 = new SDKSettings.Builder(appId, appKey).create();
            PeldaDexSDK.getInstance().setupSDK(context, settings2);
        }
    }


}
