// Stand-in for the Google Play billing helper's result (the Cmge SDK's util family): the same result
// as the MGP family's stand-in.
package com.peldevik.overseas.sdk.payment.googleplay.util;

public class IabResult extends com.xiaomi.mgp.sdk.plugins.pay.utils.IabResult {
    public IabResult(int response, String message) {
        super(response, message);
    }
}
