/*
 * Gives account plugins empty defaults for every IUser method. A subclass overrides only the calls
 * it handles and accepts their names in isSupportMethod.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.protocol.IUser;

/** An account plugin that supports nothing until a subclass says so. */
public abstract class PeldaDexUserAdapter implements IUser {
    @Override
    public boolean isSupportMethod(String methodName) {
        // While this returns false, PeldaDexUser's gate drops every call except
        // acquireAccountMessage. A method overridden without also accepting its name here is never
        // reached through PeldaDexUser.
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void loginCustom(String type) {
    }

    @Override
    public void generateVisitor() {
    }

    @Override
    public void linkUser() {
    }

    @Override
    public void signInUser(UserExtraData data, boolean loginSuc) {
    }

    @Override
    public void openUserCenter() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void queryProducts() {
    }

    @Override
    public void acquireAccountMessage(IAcquireAccountListener listener) {
        // Answers at once with a null account; the listener must not be null.
        listener.onAcquireAccountResult(null);
    }
}
