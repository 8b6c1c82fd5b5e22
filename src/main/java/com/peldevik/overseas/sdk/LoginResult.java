package com.peldevik.overseas.sdk;

/**
 * The account a login gave. sign is md5("timestamp=<timestamp>&userId=<userId>&key=<appKey>"), for
 * the game to verify.
 */
public class LoginResult {
    public String userId;
    public String userName;
    public boolean isVIP;
    public long timestamp;
    public String sign;
    public boolean isNewAccount;

    @Override
    public String toString() {
        return "LoginResult{userId=" + userId + ", userName=" + userName + ", isVIP=" + isVIP
                + ", timestamp=" + timestamp + ", sign=" + sign + ", isNewAccount=" + isNewAccount + "}";
    }
}
