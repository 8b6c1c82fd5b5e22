/*
 * An expose event built the same way as ClickBean, with the event "expose" and an int expose_type.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class ExposeBean extends BaseEntity {
    @ParamsName("expose_type")
    private int type;

    private ExposeBean(Builder builder) {
        setEvent(EventType.EXPOSE.getName());
        setTip(builder.tip);
        type = builder.type;
    }

    final static class Builder {
        private String tip = "";
        /**
         * A type left unset goes out as -9999 and a tip left unset as "", because the int field
         * cannot hold null.
         */
        private int type = -9999;

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setType(int val) {
            type = val;
            return this;
        }

        public ExposeBean build() {
            return new ExposeBean(this);
        }
    }
}
