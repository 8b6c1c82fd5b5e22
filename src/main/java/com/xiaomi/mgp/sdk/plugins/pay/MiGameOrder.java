/*
 * Holds one payment order and lets it travel between Android components as a Parcelable. The
 * CREATOR and the protected constructor rebuild an order from a Parcel by reading fields in the
 * same order that writeToParcel wrote them. The getters and setters read and write the fields
 * without checks. Two orders count as equal, and hash alike, by their orderId alone.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {//订单数据实体

    /**
     * Unparcelling goes through this factory: createFromParcel calls the protected Parcel
     * constructor, and newArray gives a null-filled array of the requested size.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder[] newArray(int size) {
            return new MiGameOrder[size];
        }

        @Override
        public MiGameOrder createFromParcel(Parcel in) {
            return new MiGameOrder(in);
        }
    };
    private String orderId;//发起支付时，SDK服务侧生成的服务端订单号
    private long createtime;//订单创建时间
    private String productId;//关联计费系统中的商品Id
    private String productName;//关联计费系统中的商品名称
    private String productDesc;//商品详情
    private String quantity;//商品数量
    private String money;//商品实际总价
    private String extraInfo;//开发者的额外信息
    /**
     * Starts at -1 when no channel has been set, and is carried through the parcel as its last
     * int.
     */
    private int channelId = -1;
    private int stateCode;//返回状态码
    private String cpOrderId;//orderId对应（不同渠道id）
    private String cpTransparent;//透传字段
    private String extension;//扩展字段
    private String currencyType;//货币种类

    public MiGameOrder() {
    }

    /**
     * Reads must match writeToParcel slot by slot: twelve values in a fixed order (orderId, then
     * the long createtime, then ten strings), and finally the int channelId. If one side gains,
     * drops or reorders a field and the other does not, every later value is read from the wrong
     * slot, for example readLong consuming the bytes of a string.
     */
    protected MiGameOrder(Parcel in) {
        this.orderId = in.readString();
        this.createtime = in.readLong();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.quantity = in.readString();
        this.money = in.readString();
        this.extraInfo = in.readString();
        this.cpOrderId = in.readString();
        this.cpTransparent = in.readString();
        this.extension = in.readString();
        this.currencyType = in.readString();
        this.channelId = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, a long and an int, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderId);
        dest.writeLong(this.createtime);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.quantity);
        dest.writeString(this.money);
        dest.writeString(this.extraInfo);
        dest.writeString(this.cpOrderId);
        dest.writeString(this.cpTransparent);
        dest.writeString(this.extension);
        dest.writeString(this.currencyType);
        dest.writeInt(this.channelId);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpTransparent() {
        return cpTransparent;
    }

    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MiGameOrder order = (MiGameOrder) o;

        return orderId != null ? orderId.equals(order.orderId) : order.orderId == null;
    }

    @Override
    public int hashCode() {
        return orderId != null ? orderId.hashCode() : 0;
    }
}
