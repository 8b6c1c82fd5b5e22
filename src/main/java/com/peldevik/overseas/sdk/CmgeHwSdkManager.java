/*
 * Facade over the overseas login, binding and payment services, reached through the lazily created
 * singleton from getInstance. init must run first: it clears stored user data and, when a network
 * is available, starts HwLoginManager; the login and binding methods then post their work to the
 * activity's UI thread. Binding and binding queries first sign in with the chosen provider through
 * HwLoginManager.thirdLogin, then pass the provider's uid and token to operateThirdParty with an
 * operation code (1 query, 2 bind, 3 unbind). Provider activity results must be routed through
 * onActivityResult, and onGameQuit tears down provider logins and resets session state.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.common.state.SdkState;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.ProjectUtil;
import com.peldevik.overseas.sdk.common.util.StatisticsUtil;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.login.manager.HwLoginManager;
import com.peldevik.overseas.sdk.login.third.ThirdLoginManager;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.reflex.tools.ICmgeThirdLogin;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkManager {

    /**
     * Keys for the order map given to pay; their values equal CmgeSdkManager's keys of the same
     * names, so one map works with either manager.
     */
    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_SERVERID = "serverId";
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_ROLEID = "roleId";
    public static final String EXTRA_GOODSDES = "goodsDes";
    public static final String EXTRA_GOODSNAME = "goodsName";
    public static final String EXTRA_FEEPOINTID = "feePointID";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CALLBACKINFO = "callBackInfo";

    private static CmgeHwSdkManager instance;

    /**
     * synchronized so two threads calling at the same moment end up sharing one instance.
     */
    public static synchronized CmgeHwSdkManager getInstance() {
        if (instance == null) {
            instance = new CmgeHwSdkManager();
        }
        return instance;
    }

    public void init(final Activity context, final ICallback callback) {

        // The reset happens before the network check, so stored user data is cleared even when
        // init then fails.
        UserData.reset(context);

        if (!NetworkUtil.isNetworkConnected(context)) {
            // Failure is reported synchronously on the caller's thread with a localized message,
            // and HwLoginManager is left uninitialized.
            callback.call(false, StringUtil.getString(context, ResUtil.getStringId(context, "cmge_no_netwrok_connected")));
            return;
        }

        HwLoginManager.getInstance().init(context.getApplication(), callback);

    }

    /**
     * Arguments pass through by position; CmgeSdkManager.recordUserRole names the same five slots
     * server_id, server_name, role_name, role_id and extern_info.
     */
    public void commitUserRoleInfo(Context context, String server_name, String roleId, String role_name, String roleId2, String callback) {
        StatisticsUtil.recordUserRole(context, server_name, roleId, role_name, roleId2, callback);
    }

    public String getProjectId(Context context) {
        return ProjectUtil.getProjectId(context);
    }

    /**
     * The launch is posted to the UI thread, so pay may be called from any thread; the map and
     * listener go to PayActivity.launch as given.
     */
    public void pay(final Activity activity, final HashMap<String, String> params, final CmgePayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayActivity.launch(activity, params, listener);
            }
        });
    }

    /**
     * Sets up the provider logins that onActivityResult and onGameQuit later look up through
     * ThirdLoginManager.
     */
    public void initThirdTools(Application application, ICallback callback) {
        ThirdLoginManager.getInstance().init(application);
    }

    public void generateAccountLogin(final Activity activity, final ILoginCallback callback) {
        // A null activity or no network skips the UI work and reports code -3 with null login info
        // right away on the caller's thread; an exception thrown by the callback there is
        // swallowed.
        if (activity != null && NetworkUtil.isNetworkConnected(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HwLoginManager.getInstance().accountLogin(activity, false, false, callback, true);
                }
            });
        } else {
            try {
                callback.callback(-3, "SDK_LOGIN_FAILED", null);
            } catch (Exception e) {
                // ignored
            }
        }
    }


    /**
     * Unlike generateAccountLogin there is no null or network check, so activity must be non-null.
     */
    public void autoLogin(final Activity activity, final ILoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HwLoginManager.getInstance().autoLogin(activity, callback);
            }
        });
    }

    public void loginWithUserId(final Activity activity, final String userId, final ILoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HwLoginManager.getInstance().loginWithUserId(activity, userId, callback);
            }
        });
    }

    public void bindingThirdPartyWithType(final Activity activity, final int type, final IBindThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first step signs in with the provider to obtain its uid and token; the bind
                // only proceeds when that succeeds.
                HwLoginManager.getInstance().thirdLogin(activity, type, new HwLoginManager.ThirdLoginListener() {
                    @Override
                    public void onThirdLogin(boolean isSuccess, String msg, String uid, String token) {
                        // The bind sends the SDK user id and token stored in UserData together
                        // with the provider's uid and token.
                        if (isSuccess) {
                            // operation type 2: bind the third-party account to the current user
                            HwLoginManager.getInstance().operateThirdParty(activity, type, UserData.getUserId(activity), 2, uid, token, UserData.getToken(activity), new IOperationThirdCallback() {

                                @Override
                                public void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId) {
                                    // The caller gets (isSuccess, msg, appId) from the operation;
                                    // exceptions thrown by the caller's callback are caught and
                                    // printed so they do not escape into the login manager.
                                    try {
                                        if (callback != null)
                                            callback.call(isSuccess, msg, appId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, false);
                        } else {
                            try {
                                if (callback != null) {
                                    // On a failed provider sign-in the caller gets the provider's
                                    // message and a null appId.
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    callback.call(isSuccess, msg, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * No provider sign-in here: unbinding sends a null provider uid and token with the stored user
     * id and token, and the caller's third argument is always null.
     */
    public void unBindingThirdPartyWithType(final Activity activity, final int type, final IBindThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // operation type 3: unbind the third-party account
                HwLoginManager.getInstance().operateThirdParty(activity, type, UserData.getUserId(activity), 3, null, null, UserData.getToken(activity), new IOperationThirdCallback() {

                    @Override
                    public void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId) {
                        try {
                            if (callback != null)
                                callback.call(isSuccess, msg, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, false);
            }
        });
    }

    public void getBindingUserIdsWithType(final Activity activity, final int type, final IOperationThirdCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Provider sign-in supplies the uid and token that identify which bound user ids
                // to look up.
                HwLoginManager.getInstance().thirdLogin(activity, type, new HwLoginManager.ThirdLoginListener() {
                    @Override
                    public void onThirdLogin(boolean isSuccess, String msg, String uid, String token) {
                        // The query sends user id 0 and a null SDK token, so it reads nothing from
                        // UserData and can run before any SDK login.
                        if (isSuccess) {

                            // operation type 1: query the user ids bound to the third-party account
                            HwLoginManager.getInstance().operateThirdParty(activity, type, 0l, 1, uid, token, null, new IOperationThirdCallback() {

                                @Override
                                public void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId) {
                                    try {
                                        if (callback != null)
                                            callback.operationCallback(isSuccess, msg, thirdPartyUserIdArray, appId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, false);
                        } else {
                            try {
                                if (callback != null) {
                                    Log.e("__MY_LOG__", "thirdLogin failed");
                                    // Failure passes a null id list and a null appId, so callers
                                    // must check for null before iterating.
                                    callback.operationCallback(isSuccess, msg, null, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Integer provider codes passed as type to the binding, unbinding and query methods;
     * CmgeHwSdkDemo maps its check boxes to 1, 2 and 3 in the same order.
     */
    public enum EnumThirdType {
        TGOOGLE(1),
        TFACE_BOOK(2),
        TGAME_CENTER(3);

        private int value;

        EnumThirdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Providers are tested in a fixed order (Facebook, game center, guest, extra, Google), and the
     * first whose request code equals requestCode receives the result; if two shared a code, only
     * the first would. A code that matches none is logged and dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("__MY_LOG__","onActivityResult->requestCode:"+requestCode+"; resultCode:" +resultCode);
        ICmgeThirdLogin thirdLogin = null;
        if (ThirdLoginManager.getInstance().getFacebookLogin() != null && ThirdLoginManager.getInstance().getFacebookLogin().getRequestCode() == requestCode) {
            thirdLogin = ThirdLoginManager.getInstance().getFacebookLogin();
        } else if (ThirdLoginManager.getInstance().getGameCenterLogin() != null && ThirdLoginManager.getInstance().getGameCenterLogin().getRequestCode() == requestCode) {
            thirdLogin = ThirdLoginManager.getInstance().getGameCenterLogin();

        } else if (ThirdLoginManager.getInstance().getGuestLogin() != null && ThirdLoginManager.getInstance().getGuestLogin().getRequestCode() == requestCode) {
            thirdLogin = ThirdLoginManager.getInstance().getGuestLogin();

        } else if (ThirdLoginManager.getInstance().getExtraLogin() != null && ThirdLoginManager.getInstance().getExtraLogin().getRequestCode() == requestCode) {
            thirdLogin = ThirdLoginManager.getInstance().getExtraLogin();

        } else if (ThirdLoginManager.getInstance().getGoogleLogin() != null && ThirdLoginManager.getInstance().getGoogleLogin().getRequestCode() == requestCode) {
            thirdLogin = ThirdLoginManager.getInstance().getGoogleLogin();
        }
        if (thirdLogin != null) {
            thirdLogin.setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null context returns before anything is torn down.
     */
    public void onGameQuit(Context context) {
        if (context == null) {
            return;
        }

        // Each of the five provider logins that exists is destroyed, including the extra login
        // that CmgeSdkManager.onGameQuit leaves alone.
        if (ThirdLoginManager.getInstance().getFacebookLogin() != null) {
            ThirdLoginManager.getInstance().getFacebookLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGoogleLogin() != null) {
            ThirdLoginManager.getInstance().getGoogleLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGuestLogin() != null) {
            ThirdLoginManager.getInstance().getGuestLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getGameCenterLogin() != null) {
            ThirdLoginManager.getInstance().getGameCenterLogin().onDestroy();
        }
        if (ThirdLoginManager.getInstance().getExtraLogin() != null) {
            ThirdLoginManager.getInstance().getExtraLogin().onDestroy();
        }
        // Marks the SDK inactive and clears stored user data only after the providers are
        // released.
        SdkState.active = false;
        UserData.reset(context);
    }
}
