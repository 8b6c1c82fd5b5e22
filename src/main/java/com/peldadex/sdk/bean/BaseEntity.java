package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;

/** An analytics event: its type and the tips naming where it happened. */
public abstract class BaseEntity {
    @ParamsName("event")
    private String event;
    @ParamsName("tip")
    private String tip;
    @ParamsName("ref_tip")
    private String refTip;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setRefTip(String refTip) {
        this.refTip = refTip;
    }
}
