/*
 * Connects the Unity game to the CmgeHwSdkManager SDK singleton. Most public methods forward a
 * request to the SDK. Each SDK callback turns its outcome into a JSON string and sends it through
 * UnityPlayer.UnitySendMessage to the PhoneManager object, using one receiver method per operation
 * such as OnInit, OnAutoLogin or OnPay. Outcomes are normalised to SDKCODE values, 1 for success
 * and 0 for failure. Three private helpers build the JSON for simple, login and payment results.
 */
package cn.selletra.aog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.IBindThirdCallback;
import com.peldevik.overseas.sdk.ICallback;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

public class SdkUtil {
    /**
     * Created lazily by getInstance and then shared by every caller; the class holds no other
     * state.
     */
    private static SdkUtil instance;

    /**
     * Normalised result codes for the "code" field; resultDes supplies the desc text when the SDK
     * reports a blank description.
     */
    public enum SDKCODE {

        CODE_FAIL(0, "Acition Failed"),
        CODE_SUCCESS(1, "Acition Success");

        private int value;
        private String resultDes;

        private SDKCODE(int value, String resultDes) {
            this.value = value;
            this.resultDes = resultDes;
        }

        public int getValue() {
            return this.value;
        }

        public String getResultDes() {
            return this.resultDes;
        }

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SdkUtil getInstance() {
        if (instance == null) {
            instance = new SdkUtil();
        }
        return instance;
    }

    public void init(Activity a) {
        CmgeHwSdkManager.getInstance().init(a, new ICallback() {
            @Override
            public void call(boolean result, String resultInfo) {
                // Starts as failure and switches to success only when result is true. A null or
                // whitespace-only resultInfo falls back to the matching default: result=true with
                // resultInfo " " yields code 1 and "Acition Success", while result=false with null
                // yields code 0 and "Acition Failed".
                int code = SDKCODE.CODE_FAIL.getValue();
                String des = resultInfo;
                if(null == resultInfo || resultInfo.trim().equals(""))
                {
                    des = SDKCODE.CODE_FAIL.getResultDes();
                }
                if (result) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                    if(null == resultInfo || resultInfo.trim().equals(""))
                    {
                        des = SDKCODE.CODE_SUCCESS.getResultDes();
                    }
                }

                // openId is null here, so the JSON holds only code and desc.
                UnityPlayer.UnitySendMessage("PhoneManager", "OnInit",GenerateSimpleJson(code,des, null));
            }
        });

    }


    /**
     * Returns code and desc, adding openId only when it is non-null and not blank; if a put
     * throws, the error is logged and whatever was already added is still returned.
     */
    private String GenerateSimpleJson(int code, String desc, String openId) {
        JSONObject jsonReturn = new JSONObject();
        try {
            jsonReturn.put("code", code);
            jsonReturn.put("desc", desc);
            if (null != openId && !openId.trim().equals("")) {
                jsonReturn.put("openId", openId);
            }
        } catch (Exception e) {
            Log.e("GenerateLoginResultJson", e.toString());
        }

        return jsonReturn.toString();
    }

    /**
     * Payment results carry only code and feePointId, with no description.
     */
    private String GeneratePayJson(int code, String feePointId) {
        JSONObject jsonReturn = new JSONObject();
        try {
            jsonReturn.put("code", code);
            jsonReturn.put("feePointId", feePointId);
        } catch (Exception e) {
            Log.e("GenerateLoginResultJson", e.toString());
        }

        return jsonReturn.toString();
    }

    /**
     * Adds six LoginResult fields to code and desc when lr is non-null; with a null lr, Unity
     * receives just code and desc.
     */
    private String GenerateLoginResultJson(int code, String desc, LoginResult lr) {
        JSONObject jsonReturn = new JSONObject();
        try {
            jsonReturn.put("code", code);
            jsonReturn.put("desc", desc);
            if (null != lr) {
                jsonReturn.put("userId", lr.userId);
                jsonReturn.put("userName", lr.userName);
                jsonReturn.put("isVIP", lr.isVIP);
                jsonReturn.put("timestamp", lr.timestamp);
                jsonReturn.put("sign", lr.sign);
                jsonReturn.put("isNewAccount", lr.isNewAccount);
            }
        } catch (Exception e) {
            Log.e("GenerateLoginResultJson", e.toString());
        }

        return jsonReturn.toString();
    }

    public void AutoLogin(Activity activity) {
        CmgeHwSdkManager.getInstance().autoLogin(activity, new ILoginCallback() {
            public void callback(int resultCode, String resultInfo, LoginResult loginResult) {
                // Maps the SDK result so that 0 becomes 1 and -1, -2 or -3 become 0; any other
                // value is forwarded unchanged, so -4 stays -4. resultInfo is passed through as
                // is, with no default text.
                int code = resultCode;
                if (0 == code) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                } else if (-2 == code || -3 == code || -1 == code) {
                    code = SDKCODE.CODE_FAIL.getValue();
                }

                UnityPlayer.UnitySendMessage("PhoneManager", "OnAutoLogin",GenerateLoginResultJson(code,resultInfo, loginResult));
            }
        });
    }

    /**
     * ext must be a JSON object string holding the EXTRA_ keys below; for a missing key getString
     * returns null, and that null is handed to the SDK.
     */
    public void SdkCommitUserRole(Activity activity, String ext) {
        JSONObject jo = JSON.parseObject(ext);
        String roleName = jo.getString("EXTRA_ROLE");
        String roleId = jo.getString("EXTRA_ROLEID");
        String server = jo.getString("EXTRA_SERVER");
        String serverId = jo.getString("EXTRA_SERVERID");
        String roleLv = jo.getString("EXTRA_ROLELEVEL");

        // The SDK takes server, serverId, roleId, roleName and roleLv in that order, which differs
        // from the order they are read above; it receives the activity's base context rather than
        // the activity.
        CmgeHwSdkManager.getInstance().commitUserRoleInfo(activity.getBaseContext(), server, serverId, roleId, roleName, roleLv);
    }

    /**
     * Uses the same code mapping as AutoLogin and reports to OnGenerateAccountLogin.
     */
    public void GenerateAccountLogin(Activity activity) {
        CmgeHwSdkManager.getInstance().generateAccountLogin(activity, new ILoginCallback() {
            public void callback(int resultCode, String resultInfo, LoginResult loginResult) {
                int code = resultCode;
                if (0 == code) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                } else if (-2 == code || -3 == code || -1 == code) {
                    code = SDKCODE.CODE_FAIL.getValue();
                }

                UnityPlayer.UnitySendMessage("PhoneManager", "OnGenerateAccountLogin",GenerateLoginResultJson(code,resultInfo, loginResult));
            }
        });
    }

    /**
     * Logs in as the given userId, then uses the AutoLogin code mapping and reports to
     * OnUserLogin.
     */
    public void UserLogin(Activity activity, String userId) {
        CmgeHwSdkManager.getInstance().loginWithUserId(activity, userId, new ILoginCallback() {
            @Override
            public void callback(int resultCode, String resultInfo, LoginResult loginResult) {
                int code = resultCode;
                if (0 == code) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                } else if (-2 == code || -3 == code || -1 == code) {
                    code = SDKCODE.CODE_FAIL.getValue();
                }

                UnityPlayer.UnitySendMessage("PhoneManager", "OnUserLogin",GenerateLoginResultJson(code,resultInfo, loginResult));

            }
        });
    }


    /**
     * The reply carries code and openId, plus userIdList only on success; it has no desc field.
     */
    void GetBindingUserIds(Activity activity, int platType) {
        CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(activity, platType, new IOperationThirdCallback() {
            public void operationCallback(boolean result, String resultInfo, List<String> bindingUserIds, String openId) {
                int code = SDKCODE.CODE_FAIL.getValue();
                JSONArray ja = new JSONArray();
                String resultDes = resultInfo;
                if(null == resultInfo || resultInfo.trim().equals(""))
                {
                    resultDes = SDKCODE.CODE_FAIL.getResultDes();
                }
                JSONObject jsonReturn = new JSONObject();
                if (result) {
                    code = SDKCODE.CODE_SUCCESS.getValue();

                    if(null == resultDes || resultDes.trim().equals(""))
                    {
                        resultDes = SDKCODE.CODE_SUCCESS.getResultDes();
                    }

                    // add(0, ...) puts each id at the front, so the list reaches Unity reversed:
                    // ids a, b, c arrive as ["c","b","a"].
                    for (String ui : bindingUserIds) {
                        ja.add(0, ui);
                    }

                    jsonReturn.put("userIdList", ja);
                }

                jsonReturn.put("code", code);
                // openId is written even on failure, as "" when the SDK gives null.
                jsonReturn.put("openId", null == openId ? "" : openId);

                UnityPlayer.UnitySendMessage("PhoneManager", "OnGetBindingUserIds",jsonReturn.toString());
            }
        });
    }

    void BindingThirdParty(Activity activity, int platType) {
        CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(activity, platType, new IBindThirdCallback() {
            public void call(boolean isSucess, String resultDes, String openId) {
                int code = SDKCODE.CODE_FAIL.getValue();
                String des = resultDes;
                String id = openId;
                // A blank resultDes both substitutes the default text and clears the id, so
                // GenerateSimpleJson then omits openId even when isSucess is true; a non-blank
                // description keeps openId as given.
                if(null == resultDes || resultDes.trim().equals("")){
                    des =  SDKCODE.CODE_FAIL.getResultDes();
                    id = "";
                }
                if (isSucess) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                    if(null == resultDes || resultDes.trim().equals("")) {
                        des = SDKCODE.CODE_SUCCESS.getResultDes();
                    }
                }
                UnityPlayer.UnitySendMessage("PhoneManager", "OnBindingThirdParty",GenerateSimpleJson(code,des,id));
            }
        });
    }

    /**
     * Mirrors BindingThirdParty, including the rule that a blank description drops openId, but
     * reports to OnUnbindingThirdParty.
     */
    void UnbindingThirdParty(Activity activity, int platType) {
        CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(activity, platType, new IBindThirdCallback() {
            @Override
            public void call(boolean isSucess, String resultDes, String openId) {
                int code = SDKCODE.CODE_FAIL.getValue();
                String des = resultDes;
                String id = openId;
                if(null == resultDes || resultDes.trim().equals("")){
                    des =  SDKCODE.CODE_FAIL.getResultDes();
                    id = "";
                }
                if (isSucess) {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                    if(null == resultDes || resultDes.trim().equals("")) {
                        des = SDKCODE.CODE_SUCCESS.getResultDes();
                    }
                }
                UnityPlayer.UnitySendMessage("PhoneManager", "OnUnbindingThirdParty",GenerateSimpleJson(code,des,id));
            }
        });
    }


    /**
     * Passes the host activity's onActivityResult arguments straight to the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CmgeHwSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * info is handed to the SDK unchanged. A null or empty map is rejected here and reported to
     * OnPay as a failure with feePointId "0", without calling the SDK.
     */
    public void Pay(Activity activity, HashMap<String, String> info) {
        if (info == null || info.isEmpty()) {
            UnityPlayer.UnitySendMessage("PhoneManager", "OnPay",GeneratePayJson(SDKCODE.CODE_FAIL.getValue(),"0"));
            return;
        }

        CmgeHwSdkManager.getInstance().pay(activity, info, new CmgePayListener() {

            @Override
            public void onPayFinish(PayCallbackInfo payCallbackInfo) {

                int code = SDKCODE.CODE_FAIL.getValue();
                // Only statusCode 0 counts as success; every other status reports code 0, along
                // with the feePointId the SDK returns.
                if(payCallbackInfo.statusCode == 0)
                {
                    code = SDKCODE.CODE_SUCCESS.getValue();
                }
                UnityPlayer.UnitySendMessage("PhoneManager", "OnPay",GeneratePayJson(code, payCallbackInfo.feePointId));
            }
        });

    }


    public void GamgeQuit(Context c) {
        CmgeHwSdkManager.getInstance().onGameQuit(c);
    }


}
