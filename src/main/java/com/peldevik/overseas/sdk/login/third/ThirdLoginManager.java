/*
 * Holds the Facebook and Google sign-in helpers, created by reflection once per process from init.
 * A helper that cannot be loaded, built or set up stays null, and the getters for the other kinds
 * return null.
 */
package com.peldevik.overseas.sdk.login.third;

import android.app.Application;

import com.peldevik.overseas.sdk.common.c.Logger;
import com.peldevik.reflex.tools.ICmgeThirdLogin;
import com.peldevik.reflex.tools.ReflexUtil;

/**
 * Loads the third-party sign-in helpers by class name; a helper is kept only when its init succeeds.
 * This build has Facebook and Google helpers only.
 */
public class ThirdLoginManager {
    private static final ThirdLoginManager instance = new ThirdLoginManager();

    /**
     * Set before loading, so a second init returns at once even if both helpers failed.
     */
    private boolean inited = false;
    private ICmgeThirdLogin facebookLogin;
    private ICmgeThirdLogin googleLogin;

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    public synchronized void init(Application application) {
        if (inited) {
            return;
        }
        inited = true;
        facebookLogin = load("com.peldevik.tools.CmgeFbLoginUtil", application);
        googleLogin = load("com.peldevik.tools.CmgeGsLoginUtil", application);
    }

    private static ICmgeThirdLogin load(String className, Application application) {
        try {
            // Needs an accessible no-argument constructor. A null class from ReflexUtil throws
            // here and is logged like any other failure.
            ICmgeThirdLogin login = (ICmgeThirdLogin) ReflexUtil.getClass(className).getDeclaredConstructor().newInstance();
            return login.init(application) ? login : null;
        } catch (Throwable e) {
            Logger.log("no " + className + ": " + e);
            return null;
        }
    }

    public ICmgeThirdLogin getFacebookLogin() {
        return facebookLogin;
    }

    public ICmgeThirdLogin getGoogleLogin() {
        return googleLogin;
    }

    public ICmgeThirdLogin getGuestLogin() {
        return null;
    }

    public ICmgeThirdLogin getGameCenterLogin() {
        return null;
    }

    public ICmgeThirdLogin getExtraLogin() {
        return null;
    }
}
