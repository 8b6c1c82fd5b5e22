/*
 * A click event whose builder sets the event to "click" and fills tip and click_method. The
 * builder class is package-private, so only code in this package can create one.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class ClickBean extends BaseEntity {
    @ParamsName("click_method")
    private String method;

    private ClickBean(Builder builder) {
        setEvent(EventType.CLICK.getName());
        setTip(builder.tip);
        method = builder.method;
    }

    final static class Builder {
        /**
         * Values left unset are sent as "" rather than null.
         */
        private String tip = "";
        private String method = "";

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setMethod(String val) {
            method = val;
            return this;
        }

        public ClickBean build() {
            return new ClickBean(this);
        }
    }
}
