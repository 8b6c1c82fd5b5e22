/*
 * Runs the global-build region lookup on its own thread. It posts the envelope from
 * OpenV2Utils.createOpenV2RequestParame, RSA-decrypts the reply's data field with the app private
 * key, and maps its env through OpenV2Utils.serverEnvToLocalEnv. It stores the result when it
 * differs from the saved region. The run ends in requestResult, which sets
 * OpenV2Utils.isOpenV2Finish and calls the listener whatever the outcome.
 */
package com.peldadex.sdk.utils.open;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.helper.RsaEncUtils;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.utils.network.Connection;
import com.peldadex.sdk.utils.network.ContentType;
import com.peldadex.sdk.utils.network.NetworkSuccessStatus;
import com.peldadex.sdk.utils.network.RequestResult;

import org.json.JSONObject;

/**
 * 全球版分服， openv2 请求访问
 */
public class OpenV2Request implements Runnable {

    private static final String TAG = "OpenV2Request";

    /**
     * Set by startRequest before the worker thread starts, so run sees it; when null,
     * requestResult only logs and sets the flag.
     */
    private XMOpenV2ResultListener mListener;

    /**
     * Each call starts a new thread running this same object and replaces the stored listener, so
     * overlapping requests on one instance share the last listener.
     */
    public void startRequest(XMOpenV2ResultListener listener) {
        mListener = listener;
        new Thread(this).start();
    }

    /**
     * The code is only logged and never passed on, so a listener cannot tell success from failure
     * except by reading the stored region.
     */
    private void requestResult(int code) {
        Log.e("PeldaDexSDK",TAG + " requestResult:"+code);
        OpenV2Utils.isOpenV2Finish = true;
        if(mListener != null){
            mListener.onResult();
        }
    }

    @Override
    public void run() {
        sendReuqest();
    }

    private void sendReuqest() {
        try {

            OpenV2Utils.isOpenV2Finish = false;
            String openv2Url  = PeldaDexSDK.getInstance().getOpenV2Url() + "sdk/open_v2";
            Log.e("PeldaDexSDK",TAG + " "+openv2Url);
            String request = OpenV2Utils.createOpenV2RequestParame();
            Connection mConnection = new Connection(openv2Url);
            mConnection.setContentType(ContentType.JSON);
            mConnection.setMethod(false);
            RequestResult result = null;
            result = mConnection.execute(request);
            if (result.getStatus() == NetworkSuccessStatus.OK) {
                String content;
                content = result.getContent();

                JSONObject resultJSON = new JSONObject(content);
                int resultCode = resultJSON.getInt("code");
                String msg = "";
                if(resultCode == 1){
                    String data = resultJSON.getString("data");
                    // JSONObject.getString turns a JSON null into the text "null", so both that
                    // and an empty string count as missing data and end with code 2.
                    if(!"null".equals(data) && !TextUtils.isEmpty(data)){
                        msg = RsaEncUtils.decryptByPrivateKey(data, PeldaDexSDK.getInstance().getAppPrikey());
                    }else{
                        requestResult(2);//数据异常请求失败
                        return;
                    }

                    JSONObject result2 = new JSONObject(msg);
                    String openEnv = result2.optString("env");
                    Log.d("PeldaDexSDK",TAG+ " sendRequest server env:" + openEnv);
                    // An absent env reports 4 and an env that serverEnvToLocalEnv does not
                    // recognise reports 5; nothing is stored in either case.
                    if(!TextUtils.isEmpty(openEnv)){
                        String s2lenv = OpenV2Utils.serverEnvToLocalEnv(openEnv);
                        if(!TextUtils.isEmpty(s2lenv)){
                            String prefEnv = OpenV2Utils.getPrefRegion();

                            // The preference is written only when the mapped region differs, e.g.
                            // stored SG with server env aws-de overwrites it with EnvConfig.EU's
                            // string.
                            if(TextUtils.equals(s2lenv, prefEnv)){
                                Log.d("PeldaDexSDK",TAG+ " sendRequest local env:" + prefEnv+"===s2lenv:" + s2lenv);
                            }else{
                                if(PeldaDexSDK.getInstance().getApplication() == null){
                                    requestResult(6);//application null
                                    return;
                                }
                                Application application = PeldaDexSDK.getInstance().getApplication();
                                if(application == null){
                                    requestResult(7);
                                    return;
                                }
                                SharedPreferenceUtil.getInstance(application).putString(OpenV2Utils.PREF_KEY_OPENV2_ENV,s2lenv);
                                Log.d("PeldaDexSDK",TAG+ " sendRequest save env:" + s2lenv);
                            }
                        }else{
                            requestResult(5);//转换为空
                            return;
                        }
                    }else{
                        requestResult(4);//未知异常
                        return;
                    }
                }
            }else{
                requestResult(1);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a successful check or store, when the reply code is not 1, and after any
        // exception, so code 8 covers all of these.
        requestResult(8);
    }




}
