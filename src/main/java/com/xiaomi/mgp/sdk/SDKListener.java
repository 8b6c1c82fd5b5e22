/*
 * Game-side callbacks; MiGameSdk forwards login, pay, share, visitor generation and visitor link
 * results here.
 */
package com.xiaomi.mgp.sdk;

import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;

import java.util.Map;

/** The game's listener for every SDK result. */
public interface SDKListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, MiGameUser user);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, int orderState, String msg);

    void onQueryProductsResult(int code, Map<String, MiGameProduct> products);

    void onShareResult(int code, String msg);

    void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback);

    /**
     * The callback passed here is the SDK's wrapper; until the game calls it, UserProxy never
     * learns the link outcome.
     */
    void onLinkVisitorResult(int code, MiGameUser user, OnVisitorLinkCallback callback);
}
