/*
 * Runs a purchase as a chain of asynchronous steps: createOrder posts the order to the server,
 * payWithPlugin has the channel's IPay plugin take the payment, and the receipt is saved and sent
 * for validation. The same MiGameOrder travels through each step, gaining its server order id,
 * creation time and final channel id. Outcomes come back only through complete, never as return
 * values.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.Constants;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.OnPurchasePayCallback;
import com.xiaomi.mgp.sdk.utils.HttpListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payments: the server's order, the channel's store payment, then the server's validation of the
 * receipt. Every outcome reaches the purchase listeners as (channel, 5200x, 5100xx, message).
 */
public class PayProxy {
    /**
     * Eager singleton with no fields; per-purchase state lives in the order and in captured
     * variables.
     */
    private static final PayProxy instance = new PayProxy();

    public interface OnQueryProductsListener {
        void onQueryProductsSuccess(int channelId, Map<String, MiGameProduct> products);

        void onQueryProductsFailed(int channelId, String msg);
    }

    public static PayProxy getInstance() {
        return instance;
    }

    public void queryProducts(Activity activity, int channelId, List<String> products, OnQueryProductsListener listener) {
        IPay plugin = MiGameSdk.getInstance().getPayPlugin(channelId);
        // A missing plugin fails at once on the caller's thread; otherwise the plugin decides when
        // and on which thread the listener hears back.
        if (plugin == null) {
            listener.onQueryProductsFailed(channelId, "no pay channel " + channelId);
        } else {
            plugin.queryProducts(activity, products, listener);
        }
    }

    /** Pays through the channel the server chooses for the order. */
    public void pay(Activity activity, MiGameOrder order) {
        // -1 lets the server choose; if its answer lacks channelId, payWithPlugin looks up a
        // plugin for -1.
        order.setChannelId(-1);
        createOrder(activity, order);
    }

    public void payChannel(Activity activity, int channelId, MiGameOrder order) {
        // Checked first so no server order is made for a channel without a plugin; payWithPlugin
        // checks again for the server's choice.
        if (MiGameSdk.getInstance().getPayPlugin(channelId) == null) {
            complete(channelId, 52002, Constants.PurchaseCode.CODE_PAY_CHANNEL_UNSUPPORT, "no pay channel " + channelId);
            return;
        }
        order.setChannelId(channelId);
        createOrder(activity, order);
    }

    private void complete(int channelId, int stateCode, int resultCode, String msg) {
        for (IPurchaseListener l : MiGameSdk.getInstance().getPurchaseListeners()) {
            l.onPurchaseCompleted(channelId, stateCode, resultCode, msg);
        }
    }

    private void createOrder(final Activity activity, final MiGameOrder order) {
        // Kept before the server can change the order, so order-creation failures name the
        // requested channel, -1 for pay.
        final int requested = order.getChannelId();
        JSONObject body = new JSONObject();
        try {
            MiToken token = MiToken.getInstance();
            body.put("token", token == null ? "" : token.getServerToken());
            body.put("channelId", requested);
            body.put("productId", order.getProductId());
            body.put("productName", order.getProductName());
            body.put("productDesc", order.getProductDesc());
            body.put("quantity", order.getQuantity());
            body.put("money", order.getMoney());
            body.put("cpOrderId", order.getCpOrderId());
            body.put("cpTransparent", order.getCpTransparent());
            body.put("currencyType", order.getCurrencyType());
        } catch (Exception e) {
            // Any failure while building the body is reported as order-creation failure and no
            // request is sent.
            complete(requested, 52002, Constants.PurchaseCode.CODE_PAY_ORDER_CREATE_FAILED, e.toString());
            return;
        }
        UserProxy.post(UrlPath.getInstance().createOrder(), body, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String desc) {
                order.setOrderId(data.optString("orderId"));
                order.setCreatetime(data.optLong("createtime"));
                // The server may switch channels: pay sends -1, an answer with channelId 3 makes
                // plugin 3 take the payment, and every later outcome is reported for channel 3.
                order.setChannelId(data.optInt("channelId", requested));
                payWithPlugin(activity, order);
            }

            @Override
            public void onFailed(int code, String msg) {
                complete(requested, 52002, Constants.PurchaseCode.CODE_PAY_ORDER_CREATE_FAILED, msg);
            }
        });
    }

    private void payWithPlugin(Activity activity, final MiGameOrder order) {
        final int channelId = order.getChannelId();
        IPay plugin = MiGameSdk.getInstance().getPayPlugin(channelId);
        // Looked up again with the server's channel; when missing, the purchase ends with
        // CODE_PAY_CHANNEL_UNSUPPORT although the server order already exists.
        if (plugin == null) {
            complete(channelId, 52002, Constants.PurchaseCode.CODE_PAY_CHANNEL_UNSUPPORT, "no pay channel " + channelId);
            return;
        }
        plugin.pay(activity, order, new OnPurchasePayCallback() {
            @Override
            public void onPaymentSuccess(int channel, final JSONObject receipt, String msg) {
                // Saved before validation starts, so the receipt is on record even if sending
                // fails or never finishes.
                PayDataManager.getInstance().saveRecord(receipt);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayDataManager.getInstance().send(receipt, new HttpListener() {
                            @Override
                            public void onSuccess(int code, JSONObject data, String desc) {
                                // Validated: the stored record is dropped before the listeners
                                // hear success, with the order id as message.
                                PayDataManager.getInstance().removeRecord(order.getOrderId());
                                complete(channelId, 52001, Constants.PurchaseCode.CODE_PAY_ORDER_VALIDATE_SUCCESS, order.getOrderId());
                            }

                            @Override
                            public void onFailed(int code, String desc) {
                                // PayDataManager.kept decides from the failure code whether the
                                // record stays; listeners get a validation failure either way.
                                if (!PayDataManager.kept(code)) {
                                    PayDataManager.getInstance().removeRecord(order.getOrderId());
                                }
                                complete(channelId, 52002, Constants.PurchaseCode.CODE_PAY_ORDER_VALIDATE_FAILED, desc);
                            }
                        });
                    }
                }).start();
            }

            // Failures and cancels are reported with the order's channel, not the one the plugin
            // passes, and the plugin's own code is dropped.
            @Override
            public void onPaymentFailed(int channel, int code, String msg) {
                complete(channelId, 52002, Constants.PurchaseCode.CODE_PAY_CHANNEL_FAILED, msg);
            }

            @Override
            public void onPaymentCancel(int channel, int code, String msg) {
                complete(channelId, 52003, Constants.PurchaseCode.CODE_PAY_CHANNEL_CANCEL, msg);
            }
        });
    }
}
