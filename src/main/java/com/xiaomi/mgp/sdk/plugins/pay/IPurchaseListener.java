/*
 * PayProxy reports each purchase outcome via onPurchaseCompleted, with channel, state code, result
 * code and message.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;

/** Hears the SDK's payment steps. */
public interface IPurchaseListener {
    void onPurchasePreparing(Activity activity, int channelId, MiGameOrder order);

    void onPurchaseCompleted(int channelId, int stateCode, int resultCode, String extra);
}
