/*
 * Callbacks the game implements, one per outcome. Most receive an int code together with a
 * message, token, order, product map or purchase; onFirstTouristLogin and onDestroy receive
 * nothing.
 */
package com.peldadex.sdk.platform;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.bean.UPurchase;
import com.peldadex.sdk.bean.UToken;

import java.util.Map;

/** The game's listener for every result of PeldaDexPlatform. */
public interface PeldaDexInitListener {
    void onResult(int code, String msg);

    void onInitResult(int code, String msg);

    void onCustomInitResult(String result);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onTouristBindResult(int code, UToken token);

    void onFirstTouristLogin();

    void onLogout(int code, String msg);

    void onPrivacyResult(int code, String msg);

    /**
     * UPurchase is an empty class, so the code and msg are the only data this callback brings.
     */
    void onPurchaseResult(int code, String msg, UPurchase purchase);

    void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products);

    void onRechargeResult(int code, PeldaDexOrder order);

    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, PeldaDexOrder order);

    void onShareResult(int code, String msg);

    void onDestroy();
}
