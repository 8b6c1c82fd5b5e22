/*
 * Holds the SDK's shared constants in nested holder classes, grouped by concern: account and
 * payment platform ids, result codes for the login and purchase flows, property keys, request
 * codes, center module ids and server endpoint paths. Nothing here holds state. The relative paths
 * in SeverPath are joined to a base URL by UrlPath in the same package, which is why most of them
 * can stay protected.
 */
package com.xiaomi.mgp.sdk.constants;

public class Constants {

    public static final float DIMAMOUNT = 0.6f;

    /**
     * 用户平台
     */
    public static final int USER_PLATFORM = 13;
    /**
     * 谷歌
     */
    public static final int USER_GOOGLE = 1;
    /**
     * 微信
     */
    public static final int USER_WECHAT = 4;
    /**
     * QQ
     */
    public static final int USER_TENCENTQQ = 5;
    /**
     * facebook
     */
    public static final int USER_FACEBOOK = 9;
    /**
     * 小米
     */
    public static final int USER_XIAOMI = 10;
    /**
     * 游客
     */
    public static final int USER_VISITOR = 100;


    /**
     * The two sign-in kinds share the int space with the platform ids above, and 22 and 23 match
     * none of them (1, 4, 5, 9, 10, 13, 100). The pay ids below reuse 1 and 4, which are also
     * Google and WeChat account ids, so pay ids and user ids form separate sets and must not be
     * compared with each other.
     */
    public static final int USER_SIGN_IN_CUSTOM = 22;

    public static final int USER_SIGN_IN_PHONE = 23;
    /**
     * 谷歌支付
     */
    public static final int PAY_GOOGLEPAY = 1;
    /**
     * 支付宝
     */
    public static final int PAY_ALIPAY = 11;
    /**
     * 微信
     */
    public static final int PAY_WEPAY = 4;

    /**
     * Purchase result codes grouped by stage: channel result 510050–510053, order creation
     * 510048–510049, order query 510054–510056, receipt validation 510057–510058 and token expiry
     * 510059–510060. Numeric order does not follow declaration order, since creation sits below
     * the channel block, so test each code by its constant and not by a numeric range.
     */
    public static class PurchaseCode {
        /**
         * 支付渠道结果
         */
        public static final int CODE_PAY_CHANNEL_UNSUPPORT = 510050;
        /**
         * Success, failed and cancel follow the unsupported code consecutively, 510051 to 510053.
         */
        public static final int CODE_PAY_CHANNEL_SUCCESS = 510051;
        public static final int CODE_PAY_CHANNEL_FAILED = 510052;
        public static final int CODE_PAY_CHANNEL_CANCEL = 510053;
        /**
         * 接口：创建支付订单
         */
        public static final int CODE_PAY_ORDER_CREATE_FAILED = 510048;
        public static final int CODE_PAY_ORDER_CREATE_SUCCESS = 510049;
        /**
         * 接口：查询支付订单
         */
        public static final int CODE_PAY_ORDER_QUERY_FAILED = 510055;
        /**
         * Unknown (510056) gives a third query outcome besides success (510054) and failed
         * (510055).
         */
        public static final int CODE_PAY_ORDER_QUERY_UNKNOWN = 510056;
        public static final int CODE_PAY_ORDER_QUERY_SUCCESS = 510054;
        /**
         * 接口：校验支付收据
         */
        public static final int CODE_PAY_ORDER_VALIDATE_FAILED = 510058;
        public static final int CODE_PAY_ORDER_VALIDATE_SUCCESS = 510057;

        /**
         * These payment token-expiry codes are distinct from the login expiry codes 510016 and
         * 510017.
         */
        public static final int CODE_PAY_REFRESHTOKEN_EXPIRED = 510059;
        public static final int CODE_PAY_TOKEN_EXPIRED = 510060;
    }

    /**
     * Login result codes run consecutively from 510010 to 510017, below the purchase block
     * (510048–510060), so the two sets never overlap.
     */
    public static class LoginUserCode {
        public static final int CODE_LOGIN_CHANNEL_UNSUPPORT = 510010;
        public static final int CODE_LOGIN_CHANNEL_SUCCESS = 510011;
        public static final int CODE_LOGIN_CHANNEL_FAILED = 510012;
        public static final int CODE_LOGIN_CHANNEL_CANCEL = 510013;
        public static final int CODE_LOGIN_OAUTH_SUCCESS = 510014;
        public static final int CODE_LOGIN_OAUTH_FAILED = 510015;
        public static final int CODE_LOGIN_OAUTH_EXPIRED = 510016;
        public static final int CODE_LOGIN_REFRESHTOKEN_EXPIRED = 510017;
    }

    /**
     * Each key's string value equals its field name, so a key can be matched literally.
     */
    public static class Properties {
        public static final String SHARE_TYPES = "SHARE_TYPES";
        public static final String LOGIN_TYPES = "LOGIN_TYPES";
        public static final String PAY_TYPES = "PAY_TYPES";
    }

    /**
     * All thirteen request codes here are distinct: 61009, 64206, 9000 and 9001 for channels, 8100
     * to 8500 for RN registration and routing, and 518xx for returning results. A request can
     * therefore be identified by its code alone.
     */
    public static class RequestCode {
        /*************************************活动请求码*******************************************/
        /**
         * 分享渠道：脸书
         */
        public static final int SHARE_CHANNEL_FACEBOOK = 61009;

        /**
         * 登录渠道：脸书
         */
        public static final int LOGIN_CHANNEL_FACEBOOK = 64206;
        /**
         * 登录渠道：谷歌
         */
        public static final int LOGIN_CHANNEL_GOOGLE = 9000;

        /**
         * 支付渠道：谷歌
         */
        public static final int PAY_CHANNEL_GOOGLE = 9001;
        /*************************************基础请求码*******************************************/
        /**
         * RN注册请求码
         */
        public static final int NONE_RN_REGISTRATION_REQUEST = 8300;
        public static final int PAY_RN_REGISTRATION_REQUEST = 8200;
        public static final int USER_RN_REGISTRATION_REQUEST = 8100;
        /**
         * RN路由跳转请求码
         */
        public static final int MODULE_RN_MANAGEMENT_REQUEST = 8400;
        public static final int USER_RN_MANAGEMENT_REQUEST = 8500;

        /**
         * 开启Activity后，回跳返回码
         */
        public static final int PermissionsRequestCode = 51808;
        public static final int PAY_ORDER_REQUEST = 51806;
        public static final int LOGIN_USER_REQUEST = 51802;
        public static final int ACQUIRE_USER_REQUEST = 51804;
    }

    /**
     * Module ids are consecutive, 7001 to 7003.
     */
    public static class CenterModuleCode {
        public static final int CENTER_MODULE_BIND = 7001;
        public static final int CENTER_MODULE_MODIFY = 7002;
        public static final int CENTER_MODULE_REALNAME = 7003;
    }

    /**
     * Paths are relative and have no leading slash. UrlPath appends them to its base URL, so that
     * base must end with a separator. Protected fields can be read only within this package or by
     * subclasses.
     */
    public static class SeverPath {
        /**
         * 登录
         */
        protected static final String PATH_USER = "user/v3/login";
        /**
         * 查询是否允许游客登录
         */
        protected static final String PATH_VISITOR_FETCH = "user/canTouristLogin";
        /**
         * 游客登录
         */
        protected static final String PATH_VISITOR_LOGIN = "user/touristLogin";
        /**
         * 游客绑定账号
         */
        protected static final String PATH_VISITOR_BINDING = "user/touristBind";
        /**
         * 查询账号绑定信息
         */
        protected static final String PATH_QUERYACCOUNTBIND = "user/queryAccountBind";
        /**
         * 账号绑定
         */
        protected static final String PATH_PLATFORMACCOUNTBIND = "user/v3/platformAccountBind";
        /**
         * 查询充值限额
         */
        protected static final String PATH_PURCHASE_LIMITS = "order/v3/rechargeLimitCheck";
        /**
         * 创建订单
         */
        protected static final String PATH_ORDER_CREATE = "order/v3/createOrder";
        /**
         * 订单查询
         */
        protected static final String PATH_ORDER_QUERY = "order/queryOrder";
        /**
         * 谷歌支付收据校验
         */
        protected static final String PATH_PAY_CALLBACK_GOOGLE = "pay/googlepay/validateReceipt";
        /**
         * 获取实名认证规则
         */
        protected static final String PATH_REALNAME_STRATGY_FETCH = "game/queryGameRealnameConfig";
        /**
         * 查询实名认证信息
         */
        protected static final String PATH_REALNAME_QUERY = "user/v3/queryUserRealname";
        /**
         * 更新防沉迷信息
         */
        protected static final String PATH_PROTECTION_UPDATE = "fatigue/v3/updateUserStatus";

        /**
         * This is the only public path, so code outside the package can read it. It is also listed
         * in UrlPath's V3 set.
         */
        public static final String PATH_REFRESHTOKEN_V3 = "user/v3/refreshToken";
    }
}
