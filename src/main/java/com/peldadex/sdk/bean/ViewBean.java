/*
 * A view event with the event "view" and an int view_type, built the same way as ExposeBean.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class ViewBean extends BaseEntity {
    @ParamsName("view_type")
    private int type;

    /**
     * refTip is never set here, so Analytics sends ref_tip as null.
     */
    private ViewBean(Builder builder) {
        setEvent(EventType.VIEW.getName());
        setTip(builder.tip);
        type = builder.type;
    }

    final static class Builder {
        private String tip = "";
        /**
         * A type left unset is sent as -9999, and a tip left unset as "".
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

        public ViewBean build() {
            return new ViewBean(this);
        }
    }
}
