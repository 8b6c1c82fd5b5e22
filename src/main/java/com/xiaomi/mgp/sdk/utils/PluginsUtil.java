package com.xiaomi.mgp.sdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PluginsUtil {

    private static Map<Integer, Integer> sIcons = new HashMap<>();
    private static Map<Integer, Integer> sNames = new HashMap<>();
    private static Map<Integer, Integer> sPayIcons = new HashMap<>();
    private static Map<Integer, Integer> sPayNames = new HashMap<>();
    private static Map<Integer, Integer> sModuleIcons = new HashMap<>();
    private static Map<Integer, Integer> sModuleNames = new HashMap<>();

    public static void init(Context context) {
        /*登录方式icon*/
        sIcons.put(1,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_google"));
        sIcons.put(4,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_weixin"));
        sIcons.put(5,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_qq"));
        sIcons.put(9,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_facebook"));
        sIcons.put(10,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_xiaomi"));
        sIcons.put(13,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_platform"));
        sIcons.put(100,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_login_visitor"));
        sIcons.put(23,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_sign_in_mobile"));

        /*登录方式名称*/
        sNames.put(1,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_google"));
        sNames.put(4,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_weixin"));
        sNames.put(5,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_qq"));
        sNames.put(9,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_facebook"));
        sNames.put(10,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_xiaomi"));
        sNames.put(13,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_platform"));
        sNames.put(100,
                ResourceHelper.getIdentifier(context, "R.string.migame_channel_visitor"));
        sNames.put(23,
                ResourceHelper.getIdentifier(context, "R.string.migame_sign_in_title"));

        /*支付方式icon*/
        sPayIcons.put(1,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_googlepay"));
        sPayIcons.put(4,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_wepay"));
        sPayIcons.put(11,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_pay_alipay"));

        /*支付方式名称*/
        sPayNames.put(1,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_googlepay"));
        sPayNames.put(4,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_wepay"));
        sPayNames.put(11,
                ResourceHelper.getIdentifier(context, "R.string.migame_pay_alipay"));

        /*用户中心 模块icon资源*/
        sModuleIcons.put(7001,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_binding"));
        sModuleIcons.put(7002,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_modify"));
        sModuleIcons.put(7003,
                ResourceHelper.getIdentifier(context, "R.drawable.migame_icon_module_realname"));

        /*用户中心 模块名称资源*/
        sModuleNames.put(7001,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_bind_account"));
        sModuleNames.put(7002,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_modify_account_password"));
        sModuleNames.put(7003,
                ResourceHelper.getIdentifier(context, "R.string.migame_uc_item_realname_manager"));
    }

    /**
     * 获取相应渠道的icon
     */
    public static int getIcon(int channel) {
        if(sIcons.containsKey(channel)) {
            return sIcons.get(channel);
        } else {
            return sIcons.get(100);
        }
    }

    /**
     * 获取相应渠道的name
     */
    public static int getName(int channel) {
        if(sNames.containsKey(channel)) {
            return sNames.get(channel);
        } else {
            return sNames.get(100);
        }
    }

    public static int getPayName(int payType) {
        if(sPayNames.containsKey(payType)) {
            return sPayNames.get(payType);
        } else {
            return sPayNames.get(1);
        }
    }

    public static int getPayIcon(int payType) {
        if(sPayIcons.containsKey(payType)) {
            return sPayIcons.get(payType);
        } else {
            return sPayIcons.get(1);
        }
    }

    public static int getModuleName(int module) {
        if(sModuleNames.containsKey(module)) {
            return sModuleNames.get(module);
        } else {
            return sModuleNames.get(7001);
        }
    }

    public static int getModuleIcon(int module) {
        if(sModuleIcons.containsKey(module)) {
            return sModuleIcons.get(module);
        } else {
            return sModuleIcons.get(7001);
        }
    }

}
