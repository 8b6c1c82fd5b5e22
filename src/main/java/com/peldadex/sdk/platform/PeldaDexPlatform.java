/*
 * Wraps the PeldaDex SDK in one singleton facade that the game calls for init, login, tourist
 * accounts, payment, sharing, privacy pages, customer service and reporting. init must run first.
 * It stores the application context and registers one IXMGameSDKListener, which turns SDK result
 * codes into PeldaDexInitListener callbacks while recording purchase, login and analytics events.
 * It then starts device utilities, network monitoring and open-platform setup. Most other public
 * methods check the network, set the SDK context and post the real call to the main thread, where
 * a plugin (PeldaDexUser, PeldaDexPay, PeldaDexShare, PeldaDexPrivacy) runs it, often after an
 * isSupport check with a fallback. The isSwitchAccount flag, set by the login callbacks, decides
 * how a later auth result is routed.
 */
package com.peldadex.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ellelor.apimonitor.ApiMonitorManager;
import com.ellelor.apimonitor.bean.ApiMonitorDataBean;
import com.ellelor.apimonitor.bean.NetState;
import com.ellelor.apimonitor.okhttp.ApiMonitorCallBack;
import com.peldadex.sdk.CanTouristLoginListener;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.ReportSDK;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexArea;
import com.peldadex.sdk.PeldaDexLoginController;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexPrivacy;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexProxy;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.IXMGameSDKListener;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.bean.MonitorBean;
import com.peldadex.sdk.bean.ShareParams;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.device.DeviceUtils;
import com.peldadex.sdk.manager.UserDataManager;
import com.peldadex.sdk.plugin.PeldaDexPay;
import com.peldadex.sdk.plugin.PeldaDexPoints;
import com.peldadex.sdk.plugin.PeldaDexShare;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.task.BindTouristTask;
import com.peldadex.sdk.task.TouristLoginTask;
import com.peldadex.sdk.helper.Base64Uitls;
import com.peldadex.sdk.utils.ResourceHelper;
import com.peldadex.sdk.utils.open.OpenV2Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对SDK方法的封装对象
 */
public class PeldaDexPlatform {

    /**
     * Application context captured in init; initMonitor reads it, so it stays null until init has
     * run.
     */
    private Context mContext;
    /**
     * Created lazily by getInstance; every caller then shares this one platform object.
     */
    private static PeldaDexPlatform instance;

    /**
     * Routing flag for onAuthResult. onLoginResult(String) clears it and onSwitchAccount(String)
     * sets it, so whichever of those two ran last decides whether the next auth result goes to the
     * game's onSwitchAccount or onLoginResult.
     */
    private boolean isSwitchAccount = false;


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PeldaDexPlatform getInstance() {
        if (instance == null) {
            instance = new PeldaDexPlatform();
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void init(Activity activity, final PeldaDexArea area, final PeldaDexInitListener callback) {
        // With no callback, no result could reach the game, so init does nothing at all, not even
        // setting the context.
        if (callback == null) {
            Log.d("PeldaDexSDK", "PeldaDexInitListener must be not null.");
            return;
        }

        // activity is dereferenced here, before the try block, so a null activity throws to the
        // caller instead of being reported as onInitResult(2, ...). The application context is
        // kept, not the activity, and it must be set before initMonitor runs below.
        this.mContext = activity.getApplicationContext();
        try {
            // The activity and the listener are handed to PeldaDexSDK before DeviceUtils,
            // monitoring and open-platform setup run, so the listener is already registered when
            // those steps execute.
            PeldaDexSDK.getInstance().setContext(activity);
            // The only bridge from the SDK's numeric result codes and auth tokens to the game's
            // PeldaDexInitListener.
            PeldaDexSDK.getInstance().setSDKListener(new IXMGameSDKListener() {
                @Override
                public void onResult(final int code, final String msg) {
                    Log.d("PeldaDexSDK", "onResult.code:" + code + ";msg:" + msg);
                    // The switch runs inside a Runnable posted with runOnMainThread, so every
                    // result handled here reaches the game on the main thread.
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes 1 and 2 go to onInitResult; 10, 11, 33, 34 and 35 go to
                            // onPayResult; 5 and 43 go to onLoginResult; 40 becomes onDestroy. Any
                            // other code falls through to the generic onResult unchanged.
                            switch (code) {
                                case 1:
                                    callback.onInitResult(1, msg);
                                    break;
                                case 2:
                                    callback.onInitResult(2, msg);
                                    break;
                                // 支付成功
                                case 10:
                                    // The current PayParams is read from PeldaDexPay when the
                                    // callback runs. If none is held, the purchase report is
                                    // skipped and the analytics event carries an empty order id.
                                    PayParams payParams = PeldaDexPay.getInstance().getCurrPayParams();
                                    String orderID = "";
                                    if (payParams != null) {
                                        // 上报支付成功数据
                                        PeldaDexPoints.getInstance().reportPurchase(payParams, true);
                                        orderID = payParams.getOrderID();
                                    }
                                    // The second argument records the outcome. This success branch
                                    // passes 0, failure passes 1 and cancel passes 2, each with
                                    // its original result code, so all three share one event id.
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 0, 10, orderID));

                                    Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付成功数据");
                                    callback.onPayResult(10, msg);
                                    break;
                                // 支付失败
                                case 11:
                                    PayParams payParams1 = PeldaDexPay.getInstance().getCurrPayParams();
                                    // orderID is the variable declared under case 10. Switch cases
                                    // share one scope, and jumping to this case skips that
                                    // initializer, so it must be assigned here before use.
                                    orderID = "";
                                    if (payParams1 != null) {
                                        // 上报支付失败数据
                                        Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付失败数据");
                                        // Failure and cancellation both report the purchase as
                                        // unsuccessful; only the analytics status (1 or 2) tells
                                        // them apart.
                                        PeldaDexPoints.getInstance().reportPurchase(payParams1, false);
                                        orderID = payParams1.getOrderID();
                                    }
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 1, 11, orderID));
                                    callback.onPayResult(11, msg);
                                    break;
                                case 33:
                                    // 支付取消
                                    PayParams payParams2 = PeldaDexPay.getInstance().getCurrPayParams();
                                    orderID = "";
                                    if (payParams2 != null) {
                                        // 上报支付取消数据
                                        Log.d("PeldaDexSDK", "PeldaDexPoints 上报支付取消数据");
                                        PeldaDexPoints.getInstance().reportPurchase(payParams2, false);
                                        orderID = payParams2.getOrderID();
                                    }
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 2, 33, orderID));
                                    callback.onPayResult(33, msg);
                                    break;
                                case 34:
                                    // Code 34 is forwarded first, then tracked with status 1 and
                                    // an empty order id; PayParams are not consulted.
                                    callback.onPayResult(34, msg);
                                    Analytics.track(BeanFactory.createOrder("165.64.2.1.2507", 1, 34, ""));
                                    break;
                                case 35:
                                    // Code 35 is only forwarded, with no purchase report and no
                                    // analytics event.
                                    callback.onPayResult(35, msg);
                                    break;
                                case 5:
                                    // 登录错误
                                    new HashMap<>().put("errCode", msg);
                                    // A login error here carries no token, so an empty UToken is
                                    // reported as a failed login and the game receives null.
                                    PeldaDexPoints.getInstance().reportLogin(new UToken(), false);
                                    callback.onLoginResult(5, null);
                                    break;
                                case 43:
                                    // Code 43 is forwarded as a login result with a null token,
                                    // and nothing is reported.
                                    callback.onLoginResult(43, null);
                                    break;
                                case 40:
                                    // 退出游戏
                                    callback.onDestroy();
                                    break;
                                // 其他回调返回
                                default:
                                    callback.onResult(code, msg);
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onShareCallback(int code, String msg) {
                    // Share results are forwarded on whatever thread the SDK calls from, without
                    // the main-thread hop most other callbacks use.
                    callback.onShareResult(code, msg);
                }

                @Override
                public void onPrivacyCallback(final int code, final String msg) {
                    // The privacy, recharge, product, logout and switch callbacks below each post
                    // their forwarding through runOnMainThread, capturing the final parameters for
                    // the Runnable.
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrivacyResult(code, msg);
                        }
                    });
                }

                @Override
                public void onRechargeCallback(final int code, final PeldaDexOrder peldaDexOrder) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRechargeResult(code, peldaDexOrder);
                        }
                    });
                }

                @Override
                public void onFetchProductCallback(final int code, final Map<String, PeldaDexProduct> data) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The received product map reference is passed to the game unchanged.
                            callback.onFetchProductsResult(code, data);
                        }
                    });
                }

                @Override
                public void onLogout(final int code, final String msg) {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLogout(code, msg);
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A switch-account notice without parameters reaches the game as
                            // logout code 8 with an empty message.
                            callback.onLogout(8, "");
                        }
                    });

                }

                @Override
                public void onLoginResult(String params) {
                    Log.d("PeldaDexSDK", "SDK 登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    // Only the parameters are logged here; the token itself arrives later through
                    // onAuthResult.
                    Log.d("PeldaDexSDK", params);
                    // Clearing the flag sends the following onAuthResult down the normal login
                    // branch.
                    PeldaDexPlatform.this.isSwitchAccount = false;
                }

                @Override
                public void onSwitchAccount(String params) {
                    Log.d("PeldaDexSDK", "SDK 切换帐号并登录成功,不用做处理，在onAuthResult中处理登录成功, 参数如下:");
                    Log.d("PeldaDexSDK", params);
                    // Setting the flag sends the following onAuthResult to the game's
                    // onSwitchAccount instead of onLoginResult.
                    PeldaDexPlatform.this.isSwitchAccount = true;
                }

                @Override
                public void onAuthResult(final UToken authResult) {
                    Log.d("PeldaDexSDK", "onAuthResult token:" + authResult.toString());
                    // The first event records the raw auth outcome at once. A second event with
                    // another id is tracked inside the posted Runnable after routing. For example,
                    // a successful normal login tracks status 0 under both ids.
                    if (authResult != null) {
                        Analytics.track(BeanFactory.createLogin("165.63.2.1.2489", authResult.isSuc() ? 0 : 1, authResult.getCode()));
                    } else {
                        Analytics.track(BeanFactory.createLogin("165.63.2.1.2489", 1, ""));
                    }
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is read when the Runnable runs, not when onAuthResult was
                            // called.
                            if (PeldaDexPlatform.this.isSwitchAccount) {
                                // In switch mode only a successful token reaches the game. A
                                // failed switch is logged and tracked with status 1, and no
                                // callback fires.
                                if (authResult.isSuc()) {
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 0, authResult.getCode()));
                                    callback.onSwitchAccount(authResult);
                                } else {
                                    Log.e("PeldaDexSDK", "switch account auth failed.");
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 1, authResult.getCode()));
                                }
                            } else {
                                // A failed normal login reports the token as failed, tracks status
                                // 1 and sends code 5 with the token, the same code the case 5
                                // branch above sends.
                                if (!authResult.isSuc()) {
                                    PeldaDexPoints.getInstance().reportLogin(authResult, false);
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 1, authResult.getCode()));
                                    callback.onLoginResult(5, authResult);
                                } else {
                                    // A successful login is reported as a registration when the
                                    // token says it is the first login, otherwise as a login. The
                                    // game gets code 4 either way.
                                    if (!authResult.isFirstLogin()) {
                                        PeldaDexPoints.getInstance().reportLogin(authResult, true);
                                    } else {
                                        PeldaDexPoints.getInstance().reportRegister(authResult, true);
                                    }
                                    Analytics.track(BeanFactory.createLogin("165.63.2.1.2490", 0, authResult.getCode()));
                                    callback.onLoginResult(4, authResult);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSinglePayResult(int code, final PeldaDexOrder peldaDexOrder) {
                    // Forwarded directly on the calling thread, as are onCustomInitResult and
                    // onFirstTouristLogin below.
                    callback.onSinglePayResult(code, peldaDexOrder);
                }

                @Override
                public void onCustomInitResult(String result) {
                    callback.onCustomInitResult(result);
                }

                @Override
                public void onFirstTouristLogin() {
                    callback.onFirstTouristLogin();
                }

                @Override
                public void onTouristBindCompleted(final UToken token) {
                    // Success maps to 31001 and failure to 31002. The token itself is passed on in
                    // both cases.
                    int resultCode = token.isSuc() ? 31001 : 31002;
                    callback.onTouristBindResult(resultCode, token);
                }

            });
            // Runs after the listener is registered. An exception from this or any earlier step
            // inside the try is caught below and reported as an init failure.
            DeviceUtils.init(activity);
            // Must come after mContext is assigned at the start of init, because initMonitor
            // passes that context to ApiMonitorManager.
            initMonitor();
            OpenV2Utils.openV2Init(activity, area);
        } catch (Exception e) {
            // Any setup exception becomes init code 2 with the exception message, the same code
            // the listener forwards in its case 2.
            callback.onInitResult(2, e.getMessage());
            Log.e("PeldaDexSDK", "init failed.", e);
            e.printStackTrace();
        }
    }

    /**
     * 网络监控初始化
     */
    private void initMonitor() {
        // Registers with ApiMonitorManager using the app id (turned into a string by
        // concatenation) and the channel from PeldaDexSDK. Success and failure reports both go
        // through track, differing only in the flag.
        ApiMonitorManager.getInstance().init(mContext, "" + PeldaDexSDK.getInstance().getOneTrackAppId(), null, 1, PeldaDexSDK.getInstance().getOneTrackChannel(), new ApiMonitorCallBack() {
            @Override
            public void onSuccessReport(ApiMonitorDataBean data, NetState state) {
                track(data, true);
                Log.d("MiGameSDK", "[onSuccessReport]");
            }

            @Override
            public void onFailReport(ApiMonitorDataBean data, NetState state) {
                track(data, false);
                Log.d("MiGameSDK", "[onFailReport]");
            }

            @Override
            public String getPingDomain() {
                Log.d("MiGameSDK", "[getPingDomain]");
                // No ping domain is supplied.
                return null;
            }
        });

        // Library logging is switched off once registration has been made.
        ApiMonitorManager.setShowLog(false);
    }

    /**
     * 网络数据上报
     */
    private void track(ApiMonitorDataBean data, boolean isSuccess) {
        // Copies each timing and address field of the monitor record into a MonitorBean. The IP
        // list becomes an array, or stays null when the record has none. The SDK version field is
        // a fixed literal, not read from the library.
        MonitorBean monitorBean = new MonitorBean.Builder()
                .setNetSdkVersion("3.12.12")
                .setRequestTime(data.getDateTime())
                .setSuccess(isSuccess)
                .setResponseCode(data.getNetCode())
                .setExceptionTag(data.getErrorMsg())
                .setScheme(data.getScheme())
                .setHost(data.getHost())
                .setPort(data.getPort())
                .setPath(data.getPath())
                .setIps(data.getIps() == null ? null : data.getIps().toArray(new String[data.getIps().size()]))
                .setDnsLookupTime(data.getDns())
                .setTcpConnectTime(data.getConnect())
                .setHandshakeTime(data.getHandShake())
                .setRequestDataSendTime(data.getRequestDataSend())
                .setReceiveFirstByteTime(data.getResponseFirstByte())
                .setReceiveAllByteTime(data.getResponseAllByte())
                .setDuration(data.getAllDuration())
                .build();
        // Success and failure records both end here; only the success flag in the bean differs.
        ReportSDK.getInstance().reportMonitorEvent(monitorBean);
    }

    /**
     * 登录游戏
     */
    public void login(final Activity activity) {
        // A null activity is ignored silently, with no result code.
        if (activity == null) {
            return;
        }
        // The SDK holds this activity before the network check and the posted login.
        PeldaDexSDK.getInstance().setContext(activity);
        // When offline, the failure is raised through PeldaDexSDK.onResult with code 5, the value
        // the listener's switch treats as a login error.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexUser.getInstance().login();
            }
        });
        // Tracked right after the login is posted, so it records that a login was requested, not
        // that it finished.
        Analytics.track(BeanFactory.createLogin("165.63.1.1.2481"));
    }

    /**
     * 快速登录
     */
    public void lastTimeLogin(final Activity context) {
        // Unlike login, this path does not call setContext; the controller receives the activity
        // directly.
        if (context == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexLoginController.getInstance().lastTimeLogin(context);
            }
        });
    }

    /**
     * 游客是否可以登录
     */
    public void canTouristLogin(final Activity context, final CanTouristLoginListener listener) {
        // Both arguments are required; if either is null the call does nothing and gives no
        // notification.
        if (context == null || listener == null) {
            return;
        }
        // When offline, the listener is never called from here, whereas login reports code 5.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexLoginController.getInstance().checkTouristLogin(listener);
            }
        });
    }

    /**
     * 游客登录
     */
    public void touristLogin(final Activity context) {
        if (context == null) {
            return;
        }
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Channels that can generate visitors run tourist login themselves. Otherwise the
                // controller performs it, and the token is marked as a tourist account before it
                // goes to PeldaDexSDK.onAuthResult.
                if (PeldaDexUser.getInstance().isSupport("generateVisitor")) {
                    PeldaDexUser.getInstance().generateVisitor();
                } else {
                    PeldaDexLoginController.getInstance().touristLogin(context, new TouristLoginTask.OnLoginFinishedListener() {
                        @Override
                        public void onResult(UToken result) {
                            result.setTouristAccount(true);
                            PeldaDexSDK.getInstance().onAuthResult(result);
                        }
                    });
                }
            }
        });
        // Tracked whichever branch runs, and before that branch completes.
        Analytics.track(BeanFactory.createLogin("165.63.1.1.6656"));
    }

    /**
     * 游客绑定用户
     * @param userId 游客ID
     */
    public void bindTouristLogin(final Activity context, final String userId) {
        if (context == null) {
            return;
        }
        // When offline, the bind is skipped silently and no bind result is delivered.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(context)) {
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 判断SDK是否支持linkUser方法
                if (PeldaDexUser.getInstance().isSupport("linkUser")) {
                    PeldaDexUser.getInstance().linkUser();
                } else {
                    // Without linkUser, the channel first supplies an account type. That type and
                    // the tourist userId go to the controller's bind, whose resulting token is
                    // passed to PeldaDexSDK.onTouristBindResult.
                    PeldaDexUser.getInstance().acquireAccountMessage(new IAcquireAccountListener() {
                        @Override
                        public void onAcquireAccountResult(String type) {
                            PeldaDexLoginController.getInstance().bindTouristLogin(context, userId, type, new BindTouristTask.OnBindTouristLoginListener() {
                                @Override
                                public void onResult(UToken result) {
                                    PeldaDexSDK.getInstance().onTouristBindResult(result);
                                }
                            });
                            Log.e("PeldaDexSDK", "游客绑定获取信息失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the channel lacks logout, nothing happens and no onLogout is produced from
                // here.
                if (PeldaDexUser.getInstance().isSupport("logout")) {
                    PeldaDexUser.getInstance().logout();
                }
            }
        });
    }

    /**
     * 切换帐号并登录
     */
    public void switchAccount() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Called with no support check and no network check.
                PeldaDexUser.getInstance().switchLogin();
            }
        });
    }

    /**
     * 自定义登录，渠道不支持时走普通登录
     */
    public void loginCustom(final Activity activity, final String loginType) {
        // Unlike login, no setContext or null check comes before the network check.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to plain login when the channel does not support loginCustom,
                // dropping loginType.
                if (PeldaDexUser.getInstance().isSupport("loginCustom")) {
                    PeldaDexUser.getInstance().loginCustom(loginType);
                } else {
                    PeldaDexUser.getInstance().login();
                }
            }
        });
    }

    /**
     * 以游戏数据登录用户
     */
    public void signInUser(final Activity activity, final UserExtraData userData, final boolean isTourist) {
        // setContext runs before the network check, as in login.
        PeldaDexSDK.getInstance().setContext(activity);
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            PeldaDexSDK.getInstance().onResult(5, "network is not available");
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexUser.getInstance().signInUser(userData, isTourist);
            }
        });
        // Tracked with an event id distinct from login's.
        Analytics.track(BeanFactory.createLogin("165.63.1.1.4766"));
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When openUserCenter is unsupported this is a silent no-op.
                if (PeldaDexUser.getInstance().isSupport("openUserCenter")) {
                    PeldaDexUser.getInstance().openUserCenter();
                }
            }
        });
    }

    /**
     * 打开账号中心
     */
    public void showAccountCenter() {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When showAccountCenter is unsupported this is a silent no-op.
                if (PeldaDexUser.getInstance().isSupport("showAccountCenter")) {
                    PeldaDexUser.getInstance().showAccountCenter();
                }
            }
        });
    }

    /**
     * 提交游戏相关数据
     */
    public void submitExtraData(final UserExtraData extraData) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Posted with no network or support check; the plugin receives the data as given.
                PeldaDexUser.getInstance().submitExtraData(extraData);
            }
        });
    }

    /**
     * 退出游戏
     */
    public void exitSDK(final PeldaDexExitListener callback) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the channel handles exit, callback is not called here. Only when the
                // channel lacks exit does this call onGameExit directly, and only if callback is
                // non-null.
                if (PeldaDexUser.getInstance().isSupport("exit")) {
                    PeldaDexUser.getInstance().exit();
                } else {
                    if (callback != null) {
                        callback.onGameExit();
                    }
                }
            }
        });
    }

    /**
     * 分享
     */
    public void share(final Activity activity, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unsupported channels get code 24 through PeldaDexSDK.onShareResult, together
                // with an error log.
                if (PeldaDexShare.getInstance().isSupport("share")) {
                    PeldaDexShare.getInstance().share(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "share failed because the channel jar is not support share");
                }
            }
        });
    }

    /**
     * 分享链接
     */
    public void shareLink(final Activity activity, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as share: the link is shared if supported, otherwise code 24 is
                // reported.
                if (PeldaDexShare.getInstance().isSupport("shareLink")) {
                    PeldaDexShare.getInstance().shareLink(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "shareLink failed because the channel jar is not support shareLink");
                }
            }
        });
    }

    /**
     * 分享图片
     */
    public void sharePhoto(final Activity activity, final ShareParams params) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as share: the photo is shared if supported, otherwise code 24 is
                // reported.
                if (PeldaDexShare.getInstance().isSupport("sharePhoto")) {
                    PeldaDexShare.getInstance().sharePhoto(params);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, "unsupport channel jar");
                    Log.e("PeldaDexSDK", "SharePhoto failed because the channel jar is not support sharePhoto");
                }
            }
        });
    }

    /**
     * 获取商品信息
     */
    public void fetchProducts(Activity activity, final List<String> list) {
        // Here the network check runs before setContext, the reverse of pay. When offline, the
        // request is dropped and no product callback comes from here.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            return;
        }
        PeldaDexSDK.getInstance().setContext(activity);
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPay.getInstance().fetchProducts(list);
            }
        });
    }

    /**
     * 打开隐私政策窗口
     */
    public void openPrivacy(final Activity context, final int type, final boolean autoFinish) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // type and autoFinish are passed to showPrivacy unchanged.
                PeldaDexPrivacy.getInstance().showPrivacy(context, type, autoFinish);
            }
        });
    }

    /**
     * 打开游戏内充值界面
     */
    public void openGameAccountRecharge(Activity activity, String areaName, String roleName, String serverName, String roleId, String serverId) {
        // Three guards run in order, each showing a toast on the SDK context and returning: no
        // auth token, then no SDK user id (reported as a tourist), then no configured recharge
        // URL.
        if (null == PeldaDexSDK.getInstance().getUToken()) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == PeldaDexSDK.getInstance().getSDKUserID()) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "tourist can not pay,please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == PeldaDexSDK.getInstance().getPeldaDexRechargeURL()) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "no recharge url can be used in settings,please check your properties", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The web page receives the recharge URL and a cookie map built from channel and game
            // data.
            Intent intent = new Intent(activity, CommonWebActivity.class);
            intent.putExtra("url", PeldaDexSDK.getInstance().getPeldaDexRechargeURL());

            HashMap<String, String> cookie = generateCookie(areaName, roleName, serverName, roleId, serverId);
            // generateCookie has already shown a toast for each null return, so the page is simply
            // not opened.
            if (cookie == null) {
                return;
            }
            intent.putExtra("cookie", cookie);
            activity.startActivity(intent);

        } catch (JSONException e) {
            // A JSONException can only come from building the JSON inside generateCookie; it is
            // printed and the page is not opened.
            e.printStackTrace();
        }
    }

    /**
     * 生成游戏内充值界面参数
     */
    private HashMap<String, String> generateCookie(String areaName, String roleName, String serverName, String roleId, String serverId) throws JSONException {
        // All three values must be read by reflection before any JSON is built. Each starts null,
        // so the check after the try can catch an incomplete read.
        Map<String, String> configMap = null;
        String osdkUid = null;
        String osdkToken = null;
        try {
            /* 获取官方的配置信息 */
            final Class<?> migameClass = Class.forName("com.xiaomi.mgp.sdk.MiGameSdk");
            Method getSdkConfig = migameClass.getMethod("getSdkConfigurations");
            getSdkConfig.setAccessible(true);
            Method getInstance = migameClass.getMethod("getInstance");
            getInstance.setAccessible(true);
            Object sdkConfigurations = getSdkConfig.invoke(getInstance.invoke(null));
            final Class<?> sdkConfigClass = Class.forName("com.xiaomi.mgp.sdk.SDKConfigurations");
            final Field mapField = sdkConfigClass.getDeclaredField("configMap");
            mapField.setAccessible(true);
            configMap = (Map<String, String>) mapField.get(sdkConfigurations);

            /* 获取官方的登录信息 */
            final Class<?> sharedPreferencesUtilClass = Class.forName("com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil");
            // The login data comes from the channel's preference helper singleton: its userId as a
            // long (with 0L as the default argument) and its token string.
            Method getInstanceMethod = sharedPreferencesUtilClass.getMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            Object getInstanceObj = getInstanceMethod.invoke(null);
            Method getStringMethod = sharedPreferencesUtilClass.getMethod("getString", String.class);
            Method getLongMethod = sharedPreferencesUtilClass.getMethod("getLong", String.class, long.class);
            getStringMethod.setAccessible(true);
            // Concatenating with "" turns the returned long into text, so osdkUid is never null
            // afterwards; for example, a returned 12345 becomes "12345".
            osdkUid = "" + getLongMethod.invoke(getInstanceObj, "userId", 0L);
            osdkToken = (String) getStringMethod.invoke(getInstanceObj, "token");
        } catch (ClassNotFoundException e) {
            // Each reflection failure prints the trace, shows a toast and returns null. A missing
            // class uses a string resource looked up by identifier; the other cases pass literal
            // text to getStringByIdentifier.
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "R.string.peldadex_osdk_channel_error"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        } catch (Exception e) {
            // Catches anything the specific clauses miss, such as a ClassCastException if the
            // configMap field holds something other than a Map.
            e.printStackTrace();
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道异常，请确认当前渠道"), Toast.LENGTH_SHORT).show();
            return null;
        }

        // Also rejects a configMap field that exists but is null, or a token the helper returned
        // as null.
        if (configMap == null || osdkUid == null || osdkToken == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), ResourceHelper.getStringByIdentifier(PeldaDexSDK.getInstance().getContext(), "官网渠道不兼容，需要升级兼容"), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Keys absent from configMap come back as null. JSONObject.put with a null value removes
        // the key rather than storing it, so such fields are missing from the payload.
        JSONObject js = new JSONObject();
        js.put("osdkAppid", configMap.get("appid"));
        js.put("osdkKey", configMap.get("appkey"));
        js.put("osdkUid", osdkUid);
        js.put("osdkToken", osdkToken);
        // getUToken was checked non-null by openGameAccountRecharge before this runs.
        js.put("u8UserID", PeldaDexSDK.getInstance().getUToken().getUserID());
        js.put("u8Appname", PeldaDexSDK.getInstance().getAppName());
        js.put("u8Appid", PeldaDexSDK.getInstance().getAppID() + "");
        js.put("u8Key", PeldaDexSDK.getInstance().getAppKey());
        js.put("u8channelId", PeldaDexSDK.getInstance().getCurrChannel());
        js.put("areaName", areaName);
        js.put("roleId", roleId);
        js.put("roleName", roleName);
        js.put("serverID", serverId);
        js.put("serverName", serverName);
        // A second object holds the two public keys, one from PeldaDexSDK and one from the channel
        // config.
        JSONObject kp = new JSONObject();
        // Only the public keys leave the app; the private keys stay on the device.
        kp.put("u8pubKey", PeldaDexSDK.getInstance().getAppPubkey());
        kp.put("osdkPubKey", configMap.get("SERVER_PUBLIC_KEY"));
        HashMap<String, String> params = new HashMap<String, String>();
        // Each object is serialized, turned into bytes with the platform default charset and
        // Base64-encoded by Base64Uitls, then stored under "wps" and "kps". These two entries are
        // the whole cookie map.
        params.put("wps", Base64Uitls.encode(js.toString().getBytes()));
        params.put("kps", Base64Uitls.encode(kp.toString().getBytes()));
        return params;
    }

    /**
     * 联系客服
     * @param appName 游戏名，json中key值为appname
     * @param roleName 角色名，json中key值为rolename
     * @param service 区服名，json中key值为service
     * @param vl 等级，json中key值为viplevel
     */
    public void openCustomerService(Activity activity, String appName, String roleName, String service, String vl) {

        // Each field has a fallback: a null name, role, server or level becomes "unknown", so the
        // map always has five entries. For example, openCustomerService(a, "Game", null, "S1",
        // "3") stores rolename as "unknown".
        HashMap<String, String> customerServiceParams = new HashMap<>();
        customerServiceParams.put("appid", String.valueOf(PeldaDexSDK.getInstance().getAppID()));
        customerServiceParams.put("appname", appName == null ? "unknown" : appName);
        customerServiceParams.put("rolename", roleName == null ? "unknown" : roleName);
        customerServiceParams.put("service", service == null ? "unknown" : service);
        customerServiceParams.put("viplevel", vl == null ? "unknown" : vl);
        // The full map is logged before UserDataManager launches customer service with the
        // activity.
        Log.d("PeldaDexSDK", "【联系客服】录入信息-->" + customerServiceParams);
        UserDataManager.getInstance().startCustomerService(activity, customerServiceParams);
    }

    /**
     * 打开常见问题页面
     */
    public void openFAQ(final Activity context) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Opened on the main thread by PeldaDexPrivacy with the caller's activity, as are
                // the feedback, contact and privacy-details pages below.
                PeldaDexPrivacy.getInstance().openFAQ(context);
            }
        });
    }

    /**
     * 打开意见反馈页面
     */
    public void openFeedback(final Activity context) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openFeedback(context);
            }
        });
    }

    /**
     * 打开联系我们页面
     */
    public void openContactUs(final Activity context) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openContactUs(context);
            }
        });
    }

    /**
     * 打开隐私设置页面
     */
    public void openPrivacyDetails(final Activity context) {
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PeldaDexPrivacy.getInstance().openPrivacyDetails(context);
            }
        });
    }

    /**
     * 游戏内支付
     */
    public void pay(final Activity activity, final PayParams data) {
        // The context is set and the order-start event is tracked before the network check, so an
        // offline attempt is still counted but gets no pay callback from here.
        PeldaDexSDK.getInstance().setContext(activity);
        Analytics.track(BeanFactory.createOrder("165.64.1.1.2496"));
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When reporting outcomes, the listener's pay cases read the current PayParams
                // back from PeldaDexPay.
                PeldaDexPay.getInstance().pay(data);
            }
        });
    }

    /**
     * 游戏内自定义支付，渠道不支持时走普通支付
     */
    public void payCustom(final Activity activity, final PayParams data, final String type) {
        PeldaDexSDK.getInstance().setContext(activity);
        // Tracks the same start event id as pay, before the network check.
        Analytics.track(BeanFactory.createOrder("165.64.1.1.2496"));
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(activity)) {
            return;
        }
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Falls back to plain pay when the channel does not support payCustom, dropping
                // type.
                if (PeldaDexPay.getInstance().isSupport("payCustom")) {
                    PeldaDexPay.getInstance().payCustom(data, type);
                } else {
                    PeldaDexPay.getInstance().pay(data);
                }
            }
        });
    }

    /**
     * 查询待处理订单
     */
    public void queryProducts(final Activity activity) {
        PeldaDexSDK.getInstance().setContext(activity);
        PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Pending orders are queried through the user plugin, not the pay plugin.
                PeldaDexUser.getInstance().queryProducts();
            }
        });
    }

    /**
     * 提交游戏角色详细
     */
    public void submitGameRoleProfile(final String roleId, final String roleName, final String serverId, final String serverName, final String roleLevel) {
        // Uses the context stored in PeldaDexSDK, because this method takes no activity.
        if (!PeldaDexSDK.getInstance().checkNetworkAvailableNotify(PeldaDexSDK.getInstance().getContext())) {
            Log.e("PeldaDexSDK", "addServerDistrictRole network is not available");
            return;
        }
        Log.d("PeldaDexSDK", "start submitGameRoleProfile");
        // The proxy call runs on a new background thread, not the main thread, and nothing is
        // reported back to the game.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PeldaDexProxy.submitGameRoleProfile(roleId, roleName, serverId, serverName, roleLevel);
            }
        }).start();
    }

    /**
     * 自定义事件数据上报
     * @param eventName 自定义事件名称
     */
    public void reportEvent(String eventName, HashMap<String, String> params) {
        // params must be non-null because it is logged before conversion. The JSONObject(Map)
        // constructor turns each entry into a property, and the result is logged again.
        Log.e("PeldaDexSDK", "reportEvent params-->" + params.toString());
        JSONObject jsObj = new JSONObject(params);
        Log.e("PeldaDexSDK", "reportEvent obj-->" + jsObj.toString());
        // The event name and the converted JSON go to PeldaDexPoints unchanged.
        PeldaDexPoints.getInstance().reportCustom(eventName, jsObj);
    }
}
