/*
 * Carries one payment through the pay plugins and into PeldaDexProxy.getOrder, which copies every
 * field except orderID into the order query under its own key names. The class is plain getters
 * and setters and checks nothing, so unset strings stay null and unset numbers stay 0.
 */
package com.peldadex.sdk;

/** A payment the game asks for; orderID is the SDK server's order for it. */
public class PayParams {
    /**
     * Sent as buyNum text; an unset value is sent as "0".
     */
    private int buyNum;
    /**
     * Sent as coinNum, next to buyNum.
     */
    private int coinNum;
    /**
     * Sent as roleLevel text, while submitGameRoleProfile takes the level as a string instead.
     */
    private int roleLevel;
    /**
     * In whole currency units. getOrder sends it both as it is and as money, which is the value
     * times 100 rounded: 6.99 gives 699.
     */
    private double price;
    /**
     * Sent as extension. The order reply carries its own extension field, separate from this one.
     */
    private String extension;
    /**
     * Sent as currency, the only currency the order carries.
     */
    private String currencyType;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * roleId, roleName, serverId and serverName are sent as roleID, roleName, serverID and
     * serverName.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Sent as notifyUrl.
     */
    private String payNotifyUrl;
    /**
     * The game's own order id, sent as gameOrderID; orderID itself is never sent.
     */
    private String gameOrderId;
    /**
     * Kept as text and passed through unchanged.
     */
    private String vip;
    private String orderID;

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

}
