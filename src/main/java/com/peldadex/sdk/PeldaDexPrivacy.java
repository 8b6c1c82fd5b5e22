/*
 * Shows the privacy dialog and opens the help pages named in the settings in CommonWebActivity.
 * Every dialog answer except browsing goes to PeldaDexSDK.onPrivacyResult, and the dialog closes
 * only when autoFinish is set. Browsing opens the privacy page and leaves the dialog up. Each page
 * URL comes from the asset settings, and a missing one shows a toast instead of opening a page.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.dialog.PrivacyDialog;

/** The privacy dialog and the help pages the settings name. */
public class PeldaDexPrivacy {
    private static final PeldaDexPrivacy instance = new PeldaDexPrivacy();

    public static PeldaDexPrivacy getInstance() {
        return instance;
    }

    /** Type 0 asks for a confirmation, type 1 for agree or disagree: 1 accepted, 0 refused. */
    public void showPrivacy(final Activity activity, int type, final boolean autoFinish) {
        PrivacyDialog dialog = new PrivacyDialog(activity, type, false);
        dialog.setDialogListener(new PrivacyDialog.IPrivacyListener() {
            // Shared by the four answer paths, so the result code and the optional dismiss stay
            // the same for each.
            private void answer(PrivacyDialog d, int code, String msg) {
                PeldaDexSDK.getInstance().onPrivacyResult(code, msg);
                if (autoFinish) {
                    d.dismiss();
                }
            }

            @Override
            public void privacyBrowsed(PrivacyDialog d) {
                // Leaves the dialog open and reports nothing.
                openPrivacyDetails(activity);
            }

            @Override
            public void privacyConfirmed(PrivacyDialog d) {
                answer(d, 1, "privacy confirmed");
            }

            @Override
            public void privacyAgreed(PrivacyDialog d) {
                answer(d, 1, "privacy agreed");
            }

            @Override
            public void privacyDisagreed(PrivacyDialog d) {
                answer(d, 0, "privacy disagreed");
            }

            @Override
            public void privacyCancelled(PrivacyDialog d) {
                answer(d, 0, "privacy cancelled");
            }
        });
        dialog.show();
    }

    /** The customer service page with that query ("?k=v&..."). */
    public static void openCustomerService(Activity activity, String query) {
        openPage(activity, "customerServiceUrl", query);
    }

    /** Opens the page of that setting; tells the player when the settings have none. */
    private static void openPage(Activity activity, String setting, String query) {
        String url = PeldaDexSDK.getInstance().getConfig(setting);
        // getConfig returns "" for a missing key, never null, so isEmpty covers an absent setting.
        if (url.isEmpty()) {
            Toast.makeText(activity, "no " + setting + " in the settings", Toast.LENGTH_SHORT).show();
            return;
        }
        // The query is appended as it is, so it must carry its own "?": base B with query
        // "?lang=en" gives B?lang=en. The other pages pass "".
        activity.startActivity(new Intent(activity, CommonWebActivity.class).putExtra("url", url + query));
    }

    public void openFAQ(Activity activity) {
        openPage(activity, "faqUrl", "");
    }

    public void openFeedback(Activity activity) {
        openPage(activity, "feedbackUrl", "");
    }

    public void openContactUs(Activity activity) {
        openPage(activity, "contactUrl", "");
    }

    public void openPrivacyDetails(Activity activity) {
        openPage(activity, "privacyUrl", "");
    }
}
