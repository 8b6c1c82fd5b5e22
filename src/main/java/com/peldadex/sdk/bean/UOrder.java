/*
 * Plain holder for an order number, its extension data, a data center and extension data meant for
 * a channel SDK. Neither constructor takes the data center, so it is filled only through
 * setDataCenter.
 */
package com.peldadex.sdk.bean;

public class UOrder {

    /**
     * 订单号
     */
    private String order;

    /**
     * 扩展信息
     */
    private String extension;

    /**
     * 数据中心
     */
    private String dataCenter;

    /**
     * 给SDK提供的订单扩展信息
     */
    private String channelSDKExtension;

    /**
     * channelSDKExtension and dataCenter stay null with this constructor.
     */
    public UOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public UOrder(String order, String extension, String channelSDKExtension) {
        this.order = order;
        this.extension = extension;
        this.channelSDKExtension = channelSDKExtension;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDataCenter() {
        return dataCenter;
    }

    public void setDataCenter(String dataCenter) {
        this.dataCenter = dataCenter;
    }

    public String getChannelSDKExtension() {
        return channelSDKExtension;
    }

    public void setChannelSDKExtension(String channelSDKExtension) {
        this.channelSDKExtension = channelSDKExtension;
    }
}
