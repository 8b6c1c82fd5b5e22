// Stand-in for Google's sign-in button.
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_ICON_ONLY = 2;

    public SignInButton(Context context) {
        super(context);
        setText("Google");
    }

    /**
     * Ignored here; size stays unchanged.
     */
    public void setSize(int size) {
    }
}
