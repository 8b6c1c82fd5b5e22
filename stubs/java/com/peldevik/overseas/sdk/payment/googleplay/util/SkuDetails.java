// Stand-in for the Google Play billing helper's product details (the Cmge SDK's util family): the
// same details as the MGP family's stand-in, from the store catalogue.
package com.peldevik.overseas.sdk.payment.googleplay.util;

import com.alibaba.fastjson.JSONObject;

public class SkuDetails extends com.xiaomi.mgp.sdk.plugins.pay.utils.SkuDetails {
    SkuDetails(String sku, JSONObject product) {
        super(sku, product);
    }
}
