/*
 * A pay event built through a package-private builder. The builder fixes the event to "pay" and
 * copies the tip, result, failure reason, order id and method into annotated fields for Analytics
 * to read.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class PayBean extends BaseEntity {
    @ParamsName("pay_result")
    private int payResult;
    @ParamsName("pay_fail_reason")
    private int payFailReason;
    @ParamsName("pay_order_id")
    private String payOrderId;
    @ParamsName("pay_method")
    private int payMethod;

    private PayBean(Builder builder) {
        setEvent(EventType.PAY.getName());
        setTip(builder.tip);
        payResult = builder.payResult;
        payFailReason = builder.payFailReason;
        payOrderId = builder.payOrderId;
        payMethod = builder.payMethod;
    }

    final static class Builder {
        private String tip = "";
        /**
         * The three int values default to -9999 and the order id to "", so anything not set on the
         * builder still goes out with a value rather than null.
         */
        private int payResult = -9999;
        private int payFailReason = -9999;
        private String payOrderId = "";
        private int payMethod = -9999;

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setPayResult(int val) {
            payResult = val;
            return this;
        }

        public Builder setPayFailReason(int val) {
            payFailReason = val;
            return this;
        }

        /**
         * Sets the value that Analytics sends as pay_order_id.
         */
        public Builder setpayOrderId(String val) {
            payOrderId = val;
            return this;
        }

        public Builder setPayMethod(int val) {
            payMethod = val;
            return this;
        }

        public PayBean build() {
            return new PayBean(this);
        }
    }
}
