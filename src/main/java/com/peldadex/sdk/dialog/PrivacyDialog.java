/*
 * Privacy prompt dialog that shows one of two layouts chosen by the type given at construction: 0
 * has a single confirm button, 1 has agree and disagree buttons, and both have a details text.
 * Every click and the back key are forwarded to the IPrivacyListener along with the dialog itself.
 * The shown code never dismisses the dialog, so closing it is left to the listener. Each click
 * checks the listener when it happens, so setDialogListener may be called before or after the
 * dialog is shown.
 */
package com.peldadex.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldadex.sdk.R;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.utils.ResourceHelper;

public class PrivacyDialog extends BaseDialog {

    /**
     * Stored at construction and read in onCreate, so changing it later has no effect on a dialog
     * already created.
     */
    private int mType;
    private boolean isCancelable;
    private Context mContext;
    private IPrivacyListener mListener;
    private Button btnConfirm;
    private TextView singleDetails;
    private Button btnDisagree;
    private Button btnAgree;
    private TextView multipleDetails;

    /**
     * Themed with R.style.dialog; the layout is not built until onCreate runs.
     */
    public PrivacyDialog(Context context, int type, boolean isCancelable) {
        // context, themeResId
        super(context, R.style.dialog);
        mType = type;
        this.isCancelable = isCancelable;
        mContext = context;
    }

    public void setDialogListener(IPrivacyListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here rather than in the constructor, because setContentView and
        // findViewById work once the dialog is being created.
        init(mType, isCancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The back key is always consumed and never passed to the default handling, whatever the
     * cancelable flag; the listener only hears of it as privacyCancelled when one is set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.privacyCancelled(PrivacyDialog.this);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Layouts and view ids are found by resource name through ResourceHelper with the SDK
     * instance's context, so each name must match a resource exactly as spelled.
     */
    private void init(int type, boolean isCancelable) {
        switch (type) {
            case 0:
                setContentView(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.layout.dialog_privacy_single"));
                btnConfirm = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.id.btn_privacy_confirm"));
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyConfirmed(PrivacyDialog.this);
                        }
                    }
                });
                // The id name keeps the spelling "deatails", which must match the single layout's
                // view id.
                singleDetails = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.id.text_single_deatails"));
                singleDetails.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyBrowsed(PrivacyDialog.this);
                        }
                    }
                });
                break;

            case 1:
                setContentView(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.layout.peldadex_dialog_privacy_multiple"));
                btnAgree = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.id.btn_privacy_agree"));
                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyAgreed(PrivacyDialog.this);
                        }
                    }
                });
                btnDisagree = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.id.btn_privacy_disagree"));
                btnDisagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyDisagreed(PrivacyDialog.this);
                        }
                    }
                });
                multipleDetails = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(), "R.id.text_multiple_details"));
                multipleDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyBrowsed(PrivacyDialog.this);
                        }
                    }
                });
                break;

            // Any other type sets no layout, so the dialog has no content and only the cancelable
            // flag is applied.
            default:

                break;
        }

        // Applied after every branch, the default one included.
        setCancelable(isCancelable);
    }

    /**
     * One callback for each user action, and each one receives the dialog so that the handler can
     * dismiss it or act on it.
     */
    public interface IPrivacyListener {
        void privacyBrowsed(PrivacyDialog dialog);

        void privacyConfirmed(PrivacyDialog dialog);

        void privacyAgreed(PrivacyDialog dialog);

        void privacyDisagreed(PrivacyDialog dialog);

        void privacyCancelled(PrivacyDialog dialog);
    }
}
