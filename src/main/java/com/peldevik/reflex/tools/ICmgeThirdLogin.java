package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

/**
 * A third-party sign-in helper, loaded by name. loginPrepare sets the callback that a sign-in
 * started by autoMaticallLogin reports to, once setActivityResult hands over its result.
 */
public interface ICmgeThirdLogin {
    boolean init(Application context);

    void loginPrepare(ILoginCallBack callBack, String[] args);

    int getRequestCode();

    View getButtonView(Activity activity, int viewType);

    void setActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void autoMaticallLogin(Activity activity);
}
