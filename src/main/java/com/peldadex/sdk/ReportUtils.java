/*
 * Static forwarders that pass each report straight to the ReportSDK singleton. They keep no state
 * and make no checks, so ReportSDK must be ready before any of them is called.
 */
package com.peldadex.sdk;

import java.util.Map;

import org.json.JSONObject;

/** The report calls the points plugin makes, handed to ReportSDK. */
public class ReportUtils {
    public static void reportRegister(String account, boolean success, Map<String, Object> extras) {
        ReportSDK.getInstance().onRegisterEvent(account, success, extras);
    }

    public static void reportLogin(String account, boolean success, Map<String, Object> extras) {
        ReportSDK.getInstance().onLoginEvent(account, success, extras);
    }

    public static void reportPurchase(String productDesc, String productName, String productId, int num, String channel,
                                      String currency, int money, String orderId, boolean success,
                                      Map<String, Object> extras) {
        // The arguments are passed on in a different order: orderId first, then channel, currency,
        // num, productName and productId, and money twice, as the int and as its decimal text (600
        // gives "600"). productDesc is not passed on.
        ReportSDK.getInstance().onPurchaseEvent(orderId, channel, currency, num, productName, productId, money,
                "" + money, success, extras);
    }

    public static void reportQuit() {
        ReportSDK.getInstance().onQuitEvent();
    }

    public static void reportCustom(String eventName, JSONObject data) {
        ReportSDK.getInstance().onCustomEvent(eventName, data);
    }
}
