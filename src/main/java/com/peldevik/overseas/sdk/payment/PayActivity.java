package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayOrderInfo;
import com.peldevik.overseas.sdk.payment.googleplay.PurchaseActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.HashMap;

/**
 * The pay screen: it opens the Google Play purchase screen, which reports only a success back. When
 * this screen shows again with no result, the purchase failed or was cancelled. The listener hears
 * exactly one result.
 */
public class PayActivity extends Activity {
    private static PayOrderInfo orderInfo;
    private static CmgePayListener listener;
    private boolean covered = false;

    public static void launch(Context context, HashMap<String, String> params, CmgePayListener payListener) {
        orderInfo = new PayOrderInfo(params);
        listener = payListener;
        Intent intent = new Intent(context, PayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PurchaseActivity.startFromPayActivity(this, orderInfo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        covered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (covered) {
            fail();
        }
    }

    @Override
    protected void onDestroy() {
        fail();
        super.onDestroy();
    }

    private void fail() {
        PayCallbackInfo info = new PayCallbackInfo();
        info.statusCode = -1;
        info.feePointId = orderInfo == null ? null : orderInfo.getFeePointId();
        info.desc = StringUtil.getString(this, ResUtil.getStringId(this, "cmge_pay_fail"));
        handlePayResult(info);
    }

    /** Passes the first result to the listener and closes the screen. */
    public void handlePayResult(PayCallbackInfo info) {
        CmgePayListener payListener = listener;
        listener = null;
        if (payListener != null) {
            payListener.onPayFinish(info);
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
