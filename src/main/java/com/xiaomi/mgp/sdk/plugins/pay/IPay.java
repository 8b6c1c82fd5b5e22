/*
 * Contract for a channel's pay plugin: PayProxy finds one by channel id, asks it for product
 * prices, and has it pay orders the server has already created.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

/** A pay channel's plugin. */
public interface IPay {
    void init(Activity context, SDKConfigurations config);

    void queryProducts(Activity context, List<String> products, PayProxy.OnQueryProductsListener listener);

    void pay(Activity context, MiGameOrder order, OnPurchasePayCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
