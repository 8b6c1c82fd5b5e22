package com.peldadex.sdk;

/** The game's own account for a sign-in: who asks, the account and its key. */
public class UserExtraData {
    private String channelDesc;
    private String chanelUserId;
    private String channelToken;

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getChanelUserId() {
        return chanelUserId;
    }

    public void setChanelUserId(String chanelUserId) {
        this.chanelUserId = chanelUserId;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

}
