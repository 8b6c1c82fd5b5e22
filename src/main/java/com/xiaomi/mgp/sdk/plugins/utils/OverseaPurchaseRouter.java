/*
 * Routes overseas purchase requests to the payment layer and forwards purchase results to the SDK.
 * It is a single instance that adds itself to MiGameSdk's purchase listeners when first created.
 * Paying is allowed only when the stored login state shows a logged-in account that is not a
 * visitor. The order then goes either to the server-selected payment channel or to a given
 * channel.
 */
package com.xiaomi.mgp.sdk.plugins.utils;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OverseaPurchaseRouter implements IPurchaseListener {


    private static OverseaPurchaseRouter mInstance;
    private List<Integer> supportChannels = new CopyOnWriteArrayList<>();

    /**
     * Locks on the class on every call. The first call builds the instance and registers it, so
     * the router is added to the listeners once.
     */
    public static OverseaPurchaseRouter getInstance() {

        synchronized (OverseaPurchaseRouter.class) {
            if (mInstance == null) {
                synchronized (OverseaPurchaseRouter.class) {
                    mInstance = new OverseaPurchaseRouter();
                }
            }
        }
        return mInstance;
    }

    private OverseaPurchaseRouter() {
        MiGameSdk.getInstance().getPurchaseListeners().add(this);
    }

    public void setupRouter(final int channelId) {
        if (!supportChannels.contains(channelId)) {
            supportChannels.add(channelId);
        }
    }

    @Override
    public void onPurchasePreparing(final Activity activity, final int channelId, final MiGameOrder miGameOrder) {
        // Both values come from SharedPreferences. A missing isLogin counts as logged out, and a
        // missing channelId reads as -1.
        final boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin", false);
        int localChannelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        if (isLogin && localChannelId != Constants.USER_VISITOR) {
            // A channelId of -1 means no channel was given, so the order goes to pay, which uses
            // the server-chosen channel. Any other id goes to payChannel with the application
            // context.
            if (channelId == -1) {
                PayProxy.getInstance().pay(activity, miGameOrder);//未指定渠道id，走后台的充值渠道
            } else {
                PayProxy.getInstance().payChannel(MiGameSdk.getInstance().getContext(), channelId, miGameOrder);// 走指定充值渠道
            }
        } else {
            //未登录或游客账号，直接回调充值失败
            MiGameSdk.getInstance().onPayCompleted(52002, -1, null);
        }
    }

    @Override
    public void onPurchaseCompleted(final int channelId, final int stateCode, final int resultCode, final String extra) {
        // The SDK receives stateCode as the result. resultCode is not passed on.
        MiGameSdk.getInstance().onPayCompleted(stateCode, channelId, extra);
    }
}
