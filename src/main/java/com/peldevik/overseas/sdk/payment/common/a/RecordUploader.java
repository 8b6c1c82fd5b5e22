/*
 * Runs as a thread the caller starts. run loads the config for the context, builds one field map
 * and posts it to the record path.
 */
package com.peldevik.overseas.sdk.payment.common.a;

import android.content.Context;

import com.peldevik.overseas.sdk.common.c.Logger;
import com.peldevik.overseas.sdk.common.c.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.payment.common.entity.OrderRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayRecord;

import java.util.Map;

/** Sends a pay record with its order's fields and the session; the answer is only logged. */
public class RecordUploader extends Thread {
    private final Context context;
    private final OrderRequest orderRequest;
    private final PayRecord record;

    public RecordUploader(Context context, OrderRequest orderRequest, PayRecord record) {
        // Keeps the application context, not the caller's activity.
        this.context = context.getApplicationContext();
        this.orderRequest = orderRequest;
        this.record = record;
    }

    @Override
    public void run() {
        Map<String, String> fields = orderRequest.toFields();
        // The record's fields are put after the order's, so the record's payType replaces the
        // order's in the form that is sent.
        fields.putAll(record.toFields());
        fields.put("userId", String.valueOf(UserData.getUserId(context)));
        fields.put("token", UserData.getToken(context));
        // Blocks this thread until the post returns; a null body is logged as the text "null".
        Logger.log("pay/record: " + SdkConfig.getInstance().load(context).post("/pay/record", fields));
    }
}
