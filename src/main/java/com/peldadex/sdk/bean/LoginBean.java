/*
 * Login event entity whose private constructor lets only its Builder create it; the event name is
 * always set from EventType.LOGIN. Each login field carries a parameter key through @ParamsName,
 * and the builder supplies the values together with their defaults.
 */
package com.peldadex.sdk.bean;

import com.peldadex.sdk.ParamsName;
import com.peldadex.sdk.analytics.EventType;

public class LoginBean extends BaseEntity {


    @ParamsName("login_result")
    private int loginResult;

    @ParamsName("login_fail_reason")
    private String loginFailReason = "";

    @ParamsName("login_method")
    private int loginMethod;


    /**
     * Copies every builder value, refTip included; no BeanFactory overload sets refTip, so there
     * it stays null.
     */
    private LoginBean(Builder builder) {
        setEvent(EventType.LOGIN.getName());
        setTip(builder.tip);
        setRefTip(builder.refTip);
        setLoginResult(builder.loginResult);
        setLoginFailReason(builder.loginFailReason);
        setLoginMethod(builder.loginMethod);
    }

    public int getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(int loginResult) {
        this.loginResult = loginResult;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public void setLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
    }

    public int getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(int loginMethod) {
        this.loginMethod = loginMethod;
    }

    /**
     * An empty build yields tip "", refTip null, both ints -9999 and fail reason "".
     */
    final static class Builder {
        private String tip = "";
        private String refTip;
        private int loginResult = -9999;
        private String loginFailReason = "";
        private int loginMethod = -9999;

        public Builder() {
        }

        public Builder setTip(String val) {
            tip = val;
            return this;
        }

        public Builder setRefTip(String val) {
            refTip = val;
            return this;
        }

        public Builder setLoginResult(int val) {
            loginResult = val;
            return this;
        }

        public Builder setLoginFailReason(String val) {
            loginFailReason = val;
            return this;
        }

        public Builder setLoginMethod(int val) {
            loginMethod = val;
            return this;
        }

        public LoginBean build() {
            return new LoginBean(this);
        }
    }
}
