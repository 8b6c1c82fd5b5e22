/*
 * Shows and hides a generic, cancelable progress dialog for long SDK operations.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialogUtil {
    /** Shows a cancelable progress dialog; cancelling it runs the listener. */
    public static Dialog show(Context context, DialogInterface.OnCancelListener onCancel) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        // Cancelling, for example with Back, runs onCancel; a plain dismiss does not run it.
        dialog.setOnCancelListener(onCancel);
        dialog.show();
        return dialog;
    }

    public static void dismiss(Dialog dialog) {
        // Accepts null and already hidden dialogs, so it can be called on any exit path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
