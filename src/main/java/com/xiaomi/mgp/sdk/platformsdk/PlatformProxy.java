/*
 * Shows the platform account's dialogs and turns the server's answers into IPlatformListener
 * calls. init stores the listener and reports status 0 at once. login offers login, register or
 * cancel, and modify changes a password, both posting the typed fields as JSON through
 * PFHttpHelper.synPost. init must run before login or modify, because every result goes to the
 * stored listener.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import org.json.JSONObject;

/**
 * The platform account (channel 13): a login or register dialog, and a dialog to change the
 * password, against the platform account server. Login results: 0 ok, 6 failed, 9 cancelled.
 */
public class PlatformProxy {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final PlatformProxy instance = new PlatformProxy();

    /**
     * One listener for all dialogs; the latest init replaces it.
     */
    private IPlatformListener listener;

    public interface IPlatformListener {
        void onPlatformInitResult(int status, String msg);

        void onPlatformRegisterReuslt(int status, String msg);

        void onPlatformModifyResult(int status, String msg);

        /**
         * Every call in this class passes null for status1.
         */
        void onPlatformLoginResult(int status, String uid, String session, String status1, String name);
    }

    public static PlatformProxy getInstance() {
        return instance;
    }

    public void init(Activity activity, IPlatformListener platformListener) {
        listener = platformListener;
        // The application context is stored, so PlatformSdk's context does not depend on this
        // activity staying alive.
        PlatformSdk.getInstance().init(activity.getApplicationContext());
        // Reported synchronously, before init returns.
        listener.onPlatformInitResult(0, "ok");
    }

    /**
     * The hint text comes from a resource name through ResourceHelper; password fields add the
     * password variation to plain text so the input is masked.
     */
    private static EditText field(Activity activity, LinearLayout form, String hint, boolean password) {
        EditText field = new EditText(activity);
        field.setHint(ResourceHelper.getString(activity, hint));
        field.setInputType(InputType.TYPE_CLASS_TEXT
                | (password ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_NORMAL));
        form.addView(field);
        return field;
    }

    public void login(final Activity activity) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText account = field(activity, form, "pf_hint_account", false);
        final EditText password = field(activity, form, "pf_hint_password", true);
        // The dialog is not cancelable, so it closes only through a button. Cancel reports 9, and
        // login or register each report one result through send.
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.getString(activity, "migame_channel_platform"))
                .setView(form)
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(activity, "pf_btn_login"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(activity, "/account/login", account, password, false);
                    }
                })
                .setNeutralButton(ResourceHelper.getString(activity, "pf_btn_register"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Register posts the same two fields to another path and marks the
                        // request, so success also sends a register result.
                        send(activity, "/account/register", account, password, true);
                    }
                })
                .setNegativeButton(ResourceHelper.getString(activity, "migame_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPlatformLoginResult(9, null, null, null, null);
                    }
                })
                .show();
    }

    /**
     * Builds {account, password}; if that fails, 6 is reported and nothing is sent.
     */
    private void send(final Activity activity, String path, EditText account, EditText password, final boolean register) {
        JSONObject params = new JSONObject();
        try {
            params.put("account", account.getText().toString());
            params.put("password", password.getText().toString());
        } catch (Exception e) {
            listener.onPlatformLoginResult(6, null, null, null, null);
            return;
        }
        PFHttpHelper.synPost(path, params, new PFHttpHelper.IHttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                // A registration's success is also a sign-in: the register result comes first,
                // then the login result from the same reply.
                if (register) {
                    listener.onPlatformRegisterReuslt(0, "register success");
                }
                // optString returns an empty string for a missing key, so absent uid, session or
                // name arrive as "" and not null.
                listener.onPlatformLoginResult(0, data.optString("uid"), data.optString("session"), null, data.optString("name"));
            }

            @Override
            public void onFailed(int code, String msg) {
                // The server's message is shown as a toast before failure status 6 is reported.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                listener.onPlatformLoginResult(6, null, null, null, null);
            }
        });
    }

    /** Changes the password of a platform account. */
    public void modify(final Activity activity) {
        // Unlike the login dialog this one is cancelable, and its cancel button has no listener,
        // so a cancel reports nothing.
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText account = field(activity, form, "pf_hint_account", false);
        final EditText password = field(activity, form, "pf_hint_password", true);
        final EditText newPassword = field(activity, form, "pf_hint_new_password", true);
        new AlertDialog.Builder(activity)
                .setTitle(ResourceHelper.getString(activity, "migame_uc_item_modify_account_password"))
                .setView(form)
                .setPositiveButton(ResourceHelper.getString(activity, "pf_btn_modify"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("account", account.getText().toString());
                            params.put("password", password.getText().toString());
                            params.put("newPassword", newPassword.getText().toString());
                        } catch (Exception e) {
                            // A failure while building the fields returns without a request or any
                            // listener call.
                            return;
                        }
                        PFHttpHelper.synPost("/account/modifyPassword", params, new PFHttpHelper.IHttpListener() {
                            @Override
                            public void onSuccess(int code, JSONObject data) {
                                // The same resource text is shown as the toast and passed to the
                                // listener.
                                String msg = ResourceHelper.getString(activity, "pf_tips_modify_success");
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                listener.onPlatformModifyResult(0, msg);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                listener.onPlatformModifyResult(6, msg);
                            }
                        });
                    }
                })
                .setNegativeButton(ResourceHelper.getString(activity, "migame_cancel"), null)
                .show();
    }
}
