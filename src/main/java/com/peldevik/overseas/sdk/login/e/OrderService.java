/*
 * Builds the form for a new order from the game's order fields, the chosen fee point and the saved
 * session, and posts it to the order path through SdkConfig. The caller gets the raw body back.
 */
package com.peldevik.overseas.sdk.login.e;

import android.content.Context;

import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.payment.common.entity.FeePointInfo;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;

import java.util.Map;

public class OrderService {
    private final Context context;

    private OrderService(Context context) {
        // The application context is kept, so the service does not hold on to an activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new service on every call, so no instance is shared.
     */
    public static OrderService getInstance(Context context) {
        return new OrderService(context);
    }

    /** Asks the server for an order id; the raw answer, or null on a network error. Off the main thread. */
    public String createOrder(OrderRequest request, FeePointInfo feePointInfo) {
        // The fee point, user id and token are added to the fresh map that the request returns.
        Map<String, String> fields = request.toFields();
        fields.put("feePointId", feePointInfo.getFeePointId());
        fields.put("userId", String.valueOf(UserData.getUserId(context)));
        fields.put("token", UserData.getToken(context));
        return SdkConfig.getInstance().load(context).post("/pay/order", fields);
    }
}
