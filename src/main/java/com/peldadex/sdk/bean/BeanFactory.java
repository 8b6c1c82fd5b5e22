/*
 * Static factory overloads that build analytics event entities for login, payment, view, expose
 * and click events, each through its bean's Builder, and return them typed as BaseEntity. Each
 * overload sets only the fields it takes, so anything left out keeps the builder's default. Where
 * an int is given for a field that the bean stores as a String, it is turned into its decimal text
 * first.
 */
package com.peldadex.sdk.bean;

public class BeanFactory {


    /**
     * The int fail reason becomes its decimal text through + "", so 3 is stored as "3", because
     * LoginBean keeps the reason as a String.
     */
    public static BaseEntity createLogin(String tip, int loginResult, int loginFailReason, int loginMethod) {
        return new LoginBean.Builder().setTip(tip).setLoginFailReason(loginFailReason + "").setLoginResult(loginResult).setLoginMethod(loginMethod).build();
    }
    public static BaseEntity createLogin(String tip, int loginResult, String loginFailReason, int loginMethod) {
        return new LoginBean.Builder().setTip(tip).setLoginFailReason(loginFailReason).setLoginResult(loginResult).setLoginMethod(loginMethod).build();
    }
    /**
     * With no login method given, loginMethod keeps the LoginBean.Builder default of -9999.
     */
    public static BaseEntity createLogin(String tip, int loginResult, int loginFailReason) {
        return new LoginBean.Builder().setTip(tip).setLoginFailReason(loginFailReason + "").setLoginResult(loginResult).build();
    }

    public static BaseEntity createLogin(String tip, int loginResult, String loginFailReason) {
        return new LoginBean.Builder().setTip(tip).setLoginFailReason(loginFailReason).setLoginResult(loginResult).build();
    }

    /**
     * Only the tip is set, so result and method stay -9999 and the fail reason stays "".
     */
    public static BaseEntity createLogin(String tip) {
        return new LoginBean.Builder().setTip(tip).build();
    }

    public static BaseEntity createLogin(String tip, int loginMethod) {
        return new LoginBean.Builder().setTip(tip).setLoginMethod(loginMethod).build();
    }

    /**
     * Unlike login, the pay fail reason is passed on as an int, with no conversion to text.
     */
    public static BaseEntity createOrder(String tip, int payResult, int payFailReason, String orderId, int payMethod) {
        return new PayBean.Builder().setTip(tip).setPayResult(payResult).setPayFailReason(payFailReason).setpayOrderId(orderId).setPayMethod(payMethod).build();
    }

    public static BaseEntity createOrder(String tip, int payResult, int payFailReason, String orderId) {
        return new PayBean.Builder().setTip(tip).setPayResult(payResult).setPayFailReason(payFailReason).setpayOrderId(orderId).build();
    }

    /**
     * Delegates to the four-argument overload with -9999 as the fail reason and sets no pay
     * method.
     */
    public static BaseEntity createOrder(String tip, int payResult, String orderId) {
        return createOrder(tip, payResult, -9999, orderId);
    }

    public static BaseEntity createOrder(String tip) {
        return new PayBean.Builder().setTip(tip).build();
    }

    public static BaseEntity createOrder(String tip, int payMethod) {
        return new PayBean.Builder().setTip(tip).setPayMethod(payMethod).build();
    }

    public static BaseEntity createView(String tip, int type) {
        return new ViewBean.Builder().setTip(tip).setType(type).build();
    }

    public static BaseEntity createView(String tip) {
        return new ViewBean.Builder().setTip(tip).build();
    }

    public static BaseEntity createExpose(String tip, int type) {
        return new ExposeBean.Builder().setTip(tip).setType(type).build();
    }
    public static BaseEntity createExpose(String tip) {
        return new ExposeBean.Builder().setTip(tip).build();
    }

    public static BaseEntity createClick(String tip, String method) {
        return new ClickBean.Builder().setTip(tip).setMethod(method).build();
    }

    /**
     * The int type is turned into text so that both click overloads fill the same String method
     * field, e.g. 2 becomes "2".
     */
    public static BaseEntity createClick(String tip, int type) {
        return new ClickBean.Builder().setTip(tip).setMethod(type + "").build();
    }

    public static BaseEntity createClick(String tip) {
        return new ClickBean.Builder().setTip(tip).build();
    }

}
