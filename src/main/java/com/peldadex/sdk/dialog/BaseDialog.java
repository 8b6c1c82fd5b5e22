package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

/** The SDK's dialogs, in the SDK's style. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
