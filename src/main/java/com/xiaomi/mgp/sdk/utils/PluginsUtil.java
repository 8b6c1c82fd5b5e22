/*
 * Maps the SDK's login-channel, payment-type and user-center module constants to Android resource
 * ids for an icon drawable and a display-name string. init must run first with a Context; it
 * resolves every resource by name through ResourceHelper and fills six static maps once. Each
 * getter then returns the id stored for its key, or the id of one fixed default key when the key
 * is unknown. Callers get int resource ids, not the drawables or strings themselves.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

import com.xiaomi.mgp.sdk.constants.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state, so every caller in the process shares the same maps and sees whatever
 * the last init call stored.
 */
public class PluginsUtil {

    /**
     * Login channel constant to drawable id, filled only by init; the USER_VISITOR entry is the
     * fallback for getIcon.
     */
    private static Map<Integer, Integer> sIcons = new HashMap<>();
    /**
     * Login channel constant to string id; the USER_VISITOR entry is the fallback for getName.
     */
    private static Map<Integer, Integer> sNames = new HashMap<>();
    /**
     * Payment type constant to drawable id; the PAY_GOOGLEPAY entry is the fallback for
     * getPayIcon.
     */
    private static Map<Integer, Integer> sPayIcons = new HashMap<>();
    /**
     * Payment type constant to string id; the PAY_GOOGLEPAY entry is the fallback for getPayName.
     */
    private static Map<Integer, Integer> sPayNames = new HashMap<>();
    /**
     * User-center module code to drawable id; the CENTER_MODULE_BIND entry is the fallback for
     * getModuleIcon.
     */
    private static Map<Integer, Integer> sModuleIcons = new HashMap<>();
    /**
     * User-center module code to string id; the CENTER_MODULE_BIND entry is the fallback for
     * getModuleName.
     */
    private static Map<Integer, Integer> sModuleNames = new HashMap<>();

    /**
     * Resolves every id by resource name at this one point, so later lookups do no name
     * resolution. Calling it again overwrites the same keys with ids resolved from the new context
     * rather than adding entries.
     */
    public static void init(Context context) {
        /*登录方式icon*/
        sIcons.put(Constants.USER_GOOGLE,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));
        sIcons.put(Constants.USER_WECHAT,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin"));
        sIcons.put(Constants.USER_TENCENTQQ,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq"));
        sIcons.put(Constants.USER_FACEBOOK,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook"));
        sIcons.put(Constants.USER_XIAOMI,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi"));
        sIcons.put(Constants.USER_PLATFORM,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform"));
        sIcons.put(Constants.USER_VISITOR,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));
        sIcons.put(Constants.USER_SIGN_IN_PHONE,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_sign_in_mobile"));

        /*登录方式名称*/
        sNames.put(Constants.USER_GOOGLE,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_google"));
        sNames.put(Constants.USER_WECHAT,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_weixin"));
        sNames.put(Constants.USER_TENCENTQQ,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_qq"));
        sNames.put(Constants.USER_FACEBOOK,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_facebook"));
        sNames.put(Constants.USER_XIAOMI,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_xiaomi"));
        sNames.put(Constants.USER_PLATFORM,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_platform"));
        sNames.put(Constants.USER_VISITOR,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));
        // The phone sign-in entry takes its name from the sign-in title string, not from a channel
        // string like the other entries.
        sNames.put(Constants.USER_SIGN_IN_PHONE,
                ResourceHelper.getIdentifier(context, "R.string.migame_sign_in_title"));

        /*支付方式icon*/
        sPayIcons.put(Constants.PAY_GOOGLEPAY,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_googlepay"));
        sPayIcons.put(Constants.PAY_WEPAY,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_wepay"));
        sPayIcons.put(Constants.PAY_ALIPAY,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_alipay"));

        /*支付方式名称*/
        sPayNames.put(Constants.PAY_GOOGLEPAY,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_googlepay"));
        sPayNames.put(Constants.PAY_WEPAY,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_wepay"));
        sPayNames.put(Constants.PAY_ALIPAY,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_alipay"));

        /*用户中心 模块icon资源*/
        sModuleIcons.put(Constants.CenterModuleCode.CENTER_MODULE_BIND,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_binding"));
        sModuleIcons.put(Constants.CenterModuleCode.CENTER_MODULE_MODIFY,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_modify"));
        sModuleIcons.put(Constants.CenterModuleCode.CENTER_MODULE_REALNAME,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_realname"));

        /*用户中心 模块名称资源*/
        sModuleNames.put(Constants.CenterModuleCode.CENTER_MODULE_BIND,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_bind_account"));
        sModuleNames.put(Constants.CenterModuleCode.CENTER_MODULE_MODIFY,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_modify_account_password"));
        sModuleNames.put(Constants.CenterModuleCode.CENTER_MODULE_REALNAME,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_realname_manager"));
    }

    /**
     * 获取相应渠道的icon
     */
    public static int getIcon(int channel) {
        // Any channel without an entry falls back to the visitor icon, so a new channel constant
        // shows the visitor drawable until init maps it. Before init runs both lookups miss, and
        // unboxing the null result to int throws NullPointerException.
        if(sIcons.containsKey(channel)) {
            return sIcons.get(channel);
        } else {
            return sIcons.get(Constants.USER_VISITOR);
        }
    }

    /**
     * 获取相应渠道的name
     */
    public static int getName(int channel) {
        // Same fallback as getIcon: an unknown channel gets the visitor name id, and calling
        // before init throws on unboxing null.
        if(sNames.containsKey(channel)) {
            return sNames.get(channel);
        } else {
            return sNames.get(Constants.USER_VISITOR);
        }
    }

    /**
     * Unknown payment types get the PAY_GOOGLEPAY name id; init must have run or unboxing the null
     * result throws.
     */
    public static int getPayName(int payType) {
        if(sPayNames.containsKey(payType)) {
            return sPayNames.get(payType);
        } else {
            return sPayNames.get(Constants.PAY_GOOGLEPAY);
        }
    }

    /**
     * Unknown payment types get the PAY_GOOGLEPAY icon id, with the same init precondition.
     */
    public static int getPayIcon(int payType) {
        if(sPayIcons.containsKey(payType)) {
            return sPayIcons.get(payType);
        } else {
            return sPayIcons.get(Constants.PAY_GOOGLEPAY);
        }
    }

    /**
     * Unknown module codes get the CENTER_MODULE_BIND name id, with the same init precondition.
     */
    public static int getModuleName(int module) {
        if(sModuleNames.containsKey(module)) {
            return sModuleNames.get(module);
        } else {
            return sModuleNames.get(Constants.CenterModuleCode.CENTER_MODULE_BIND);
        }
    }

    /**
     * Unknown module codes get the CENTER_MODULE_BIND icon id, with the same init precondition.
     */
    public static int getModuleIcon(int module) {
        if(sModuleIcons.containsKey(module)) {
            return sModuleIcons.get(module);
        } else {
            return sModuleIcons.get(Constants.CenterModuleCode.CENTER_MODULE_BIND);
        }
    }

}
