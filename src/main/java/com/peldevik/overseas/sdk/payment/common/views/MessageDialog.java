/*
 * Builds its layout in code, with no layout resource: a vertical column with the message above the
 * OK button.
 */
package com.peldevik.overseas.sdk.payment.common.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message (HTML, e.g. with a coloured font) and an OK button; only OK closes it. */
public class MessageDialog extends Dialog {
    public MessageDialog(Context context, String message, View.OnClickListener onOk) {
        super(context);
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(Html.fromHtml(message));
        content.addView(text);
        Button ok = new Button(context);
        // The button takes the platform's button1 id, so code can find it with findViewById.
        ok.setId(android.R.id.button1);
        ok.setText(android.R.string.ok);
        // The listener is not wrapped, so the dialog stays open unless onOk dismisses it.
        ok.setOnClickListener(onOk);
        content.addView(ok);
        setContentView(content);
    }
}
