/*
 * Values for ActionTransfor's view_key extra; UserProxy.linkUser opens the login view as its
 * channel picker.
 */
package com.xiaomi.mgp.sdk.utils;

/** The views UserActivity shows. */
public class ViewsClassKey {
    public static final String KEY_USER_VISITOR_VIEW = "user_visitor_view";
    public static final String KEY_USER_LOGIN_VIEW = "user_login_view";
    public static final String KEY_USER_CENTER_VIEW = "user_center_view";
}
