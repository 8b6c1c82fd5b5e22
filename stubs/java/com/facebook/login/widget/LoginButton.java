// Stand-in for Facebook's login button.
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

public class LoginButton extends Button {
    public LoginButton(Context context) {
        super(context);
    }
}
