/*
 * Holds the app's SDK configuration and resolves two server addresses, baseUrl and channelBaseUrl,
 * from a bundled JSON asset. A Builder collects credentials and flags with defaults, and the
 * constructor copies them before calling setupConfigs. That method picks a region entry in the
 * asset: a stored preferred region first, then the device region matched against the SG, RU, EU or
 * US entries, with SG as the fallback. setEnv reruns the same resolution, so the public URL fields
 * can change after construction.
 */
package com.peldadex.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.utils.open.OpenV2Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKSettings {
    private long appId;
    private String appKey;
    private String appName;
    private String pubKey;
    private String priKey;
    private boolean globalApp;
    private boolean debugEnable;
    private EnvConfig env;
    public String baseUrl;
    public String channelBaseUrl;
    /**
     * True if either the builder asked for it or PeldaDexSDK reports isTourisQuietly; setupConfigs
     * recomputes it with an OR, so once true it stays true across setEnv calls.
     */
    public boolean needTouristLoginQuietly;

    public static class Builder {
        private long appId;
        private String appKey;
        private String appName;
        private String pubKey;
        private String priKey;
        private boolean globalApp = false;
        private boolean debugEnable = false;
        /**
         * Defaults are SG for env and false for every flag; appName and both keys stay null unless
         * their setters are called.
         */
        private EnvConfig env = EnvConfig.SG;
        private boolean needTouristLoginQuietly = false;

        public Builder(long appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }

        public SDKSettings create() {
            return new SDKSettings(this);
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setPubKey(String pubKey) {
            this.pubKey = pubKey;
            return this;
        }

        public Builder setPriKey(String priKey) {
            this.priKey = priKey;
            return this;
        }

        public Builder setEnv(EnvConfig env) {
            this.env = env;
            return this;
        }

        public Builder setGlobalApp(boolean globalApp) {
            this.globalApp = globalApp;
            return this;
        }

        public Builder setDebugEnable(boolean debugEnable) {
            this.debugEnable = debugEnable;
            return this;
        }

        public Builder setNeedTouristLoginQuietly(boolean needTouristLoginQuietly) {
            this.needTouristLoginQuietly = needTouristLoginQuietly;
            return this;
        }
    }

    public enum EnvConfig {
        IN, SG, RU, EU, US
    }

    /**
     * Construction reads the asset through PeldaDexSDK.getInstance(), so its application must be set
     * first. A missing or unparsable asset makes this constructor throw IllegalArgumentException.
     */
    public SDKSettings(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appName = builder.appName;
        this.pubKey = builder.pubKey;
        this.priKey = builder.priKey;
        this.globalApp = builder.globalApp;
        this.debugEnable = builder.debugEnable;
        this.env = builder.env;
        this.needTouristLoginQuietly = builder.needTouristLoginQuietly;
        setupConfigs();
    }

    private void setupConfigs() {
        String region = DeviceUtils.sRegion;
        String prefRegion = OpenV2Utils.getPrefRegion();
        Log.d("PeldaDexSDK", "setupConfigs: region:" + region + " prefRegion:" + prefRegion);


        //解析配置信息
        JSONObject jsonObj = getAssetsJson(PeldaDexSDK.getInstance().getApplication(), "sdk_locale_settings.json");
        if (jsonObj == null) {
            throw new IllegalArgumentException("settings error,please uninstall package and try again");
        }
        //设置静默游客登录标志
        this.needTouristLoginQuietly = this.needTouristLoginQuietly || PeldaDexSDK.getInstance().isTourisQuietly();
        Log.d("PeldaDexSDK", "needTouristLoginQuietly:" + needTouristLoginQuietly);
        // Both URLs are cleared first so the fallback check at the end can tell whether any branch
        // assigned them.
        baseUrl = null;
        channelBaseUrl = null;
        JSONArray target;

        try {
            // A non-empty preferred region wins only if the asset has an object under that exact
            // key; otherwise no branch assigns and the SG fallback applies, even when the device
            // region would have matched.
            if (!TextUtils.isEmpty(prefRegion)) {
                JSONObject prefEnvObj = jsonObj.optJSONObject(prefRegion);
                if (prefEnvObj != null) {
                    // Each region entry's target array holds the base URL at index 0 and the
                    // channel URL at index 1.
                    target = prefEnvObj.getJSONArray("target");
                    baseUrl = target.getString(0);
                    channelBaseUrl = target.getString(1);
                    outputResults(1);
                    return;
                }
            } else if (region == null) {
                Log.e("PeldaDexSDK", "SDK地区参数获取错误!!!");
            } else {

                // Device region IN is served by the SG entry, not by an IN entry.
                if (region.equals("IN")) {
                    target = jsonObj.getJSONObject(EnvConfig.SG.toString()).getJSONArray("target");
                    baseUrl = target.getString(0);
                    channelBaseUrl = target.getString(1);
                    outputResults(2);
                } else if (region.equals("RU")) {
                    target = jsonObj.getJSONObject(EnvConfig.RU.toString()).getJSONArray("target");
                    baseUrl = target.getString(0);
                    channelBaseUrl = target.getString(1);
                    outputResults(3);
                } else {
                    //先检查是不是原先的EU地区地址
                    JSONObject euEnv = jsonObj.getJSONObject(EnvConfig.EU.toString());
                    JSONArray euTarget = euEnv.getJSONArray("target");
                    JSONArray euLocation = euEnv.getJSONArray("location");
                    boolean isFind = false;
                    for (int i = 0, locationSize = euLocation.length(); i < locationSize; i++) {
                        if (euLocation.getString(i).equals(region)) {
                            baseUrl = euTarget.getString(0);
                            channelBaseUrl = euTarget.getString(1);
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        outputResults(4);
                    } else {
                        //检查US地区的地址
                        JSONObject usEnv = jsonObj.getJSONObject(EnvConfig.US.toString());
                        JSONArray usTarget = usEnv.getJSONArray("target");
                        JSONArray usLocation = usEnv.getJSONArray("location");
                        for (int i = 0, locationSize = usLocation.length(); i < locationSize; i++) {
                            if (usLocation.getString(i).equals(region)) {
                                baseUrl = usTarget.getString(0);
                                channelBaseUrl = usTarget.getString(1);
                                isFind = true;
                                break;
                            }
                        }
                        if (isFind) {
                            outputResults(5);
                        }
                    }
                }

            }

            //如果没有找到正确的域名那么就使用默认域名
            if (baseUrl == null || channelBaseUrl == null) {
                Log.e("PeldaDexSDK", "sdk config error,default config will be used!!!");
                target = jsonObj.getJSONObject(EnvConfig.SG.toString()).getJSONArray("target");
                baseUrl = target.getString(0);
                channelBaseUrl = target.getString(1);
                outputResults(6);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The index only records which branch chose the URLs: 1 preferred region, 2 IN, 3 RU, 4 EU, 5
     * US, 6 fallback.
     */
    private void outputResults(int index) {
        Log.e("PeldaDexSDK", "baseUrl-->" + baseUrl);
        Log.d("PeldaDexSDK", "channelBaseUrl-->" + channelBaseUrl);
        Log.d("PeldaDexSDK", "outputResults index:" + index);
    }


    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Also turns on debugEnable and reruns setupConfigs, which overwrites both URLs and can throw
     * IllegalArgumentException just as the constructor can.
     */
    public void setEnv(EnvConfig env) {
        this.env = env;
        this.debugEnable = true;
        Log.d("PeldaDexSDK", "Refresh EnvConfigs,switch begin");
        setupConfigs();
    }

    public EnvConfig getEnv() {
        return env;
    }

    public String getPubKey() {
        return pubKey;
    }

    public String getPriKey() {
        return priKey;
    }

    public boolean isGlobalApp() {
        return globalApp;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getChannelBaseUrl() {
        return channelBaseUrl;
    }

    public boolean isNeedTouristLoginQuietly() {
        return needTouristLoginQuietly;
    }

    /**
     * Lines are joined without separators. If an IOException leaves the text empty, the JSONObject
     * constructor throws and null is returned, which setupConfigs turns into
     * IllegalArgumentException.
     */
    private JSONObject getAssetsJson(Application app, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bf = null;
        try {
            inputStream = app.getAssets().open(fileName);
            bf = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the wrapped stream; the second close covers the
                // case where open succeeded but the reader was never created.
                if (bf != null) {
                    bf.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
