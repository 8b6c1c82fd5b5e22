/*
 * The contract a channel's account plugin implements. PeldaDexUser checks isSupportMethod with
 * each method's own name before calling it, except acquireAccountMessage, which it calls whenever
 * a plugin exists.
 */
package com.peldadex.sdk.protocol;

import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.base.IAcquireAccountListener;

/** A channel's account plugin. */
public interface IUser {
    boolean isSupportMethod(String methodName);

    void login();

    void logout();

    void switchLogin();

    void loginCustom(String type);

    void generateVisitor();

    void linkUser();

    void signInUser(UserExtraData data, boolean loginSuc);

    void openUserCenter();

    void showAccountCenter();

    void submitExtraData(UserExtraData data);

    void exit();

    void queryProducts();

    void acquireAccountMessage(IAcquireAccountListener listener);
}
