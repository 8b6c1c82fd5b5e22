/*
 * Demo screen that drives CmgeHwSdkManager. onCreate looks up each button by resource name, sends
 * every click through onClick, and starts the SDK with init once all views are wired. Login
 * callbacks copy user ids into fields. The binding-query callbacks store a third-party user id
 * that the user-id login button later sends, so a query must succeed before that login has an id
 * to use. Three check boxes act as a single choice whose 1-based position becomes the provider
 * type passed to unbind, and onActivityResult forwards results to the manager so provider sign-in
 * screens can complete.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.play.example.lib.R;

import java.util.HashMap;
import java.util.List;

public class CmgeHwSdkDemo extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    /**
     * Resource ids resolved by name in onCreate; onClick compares the clicked view's id against
     * these, so each must be set before any click arrives.
     */
    private int accountLoginId;
    private int autoLoginId;
    private int userIdLoginId;
    private int bindFbId;
    private int bindGoogleId;
    private int payId;
    private int sfbLoginId;
    private int sgoogleLoginId;
    private int unbindId;

    private Button accountLoginButton;
    private Button autoLoginButton;
    private Button userIdLoginButton;
    private Button bindFbButton;
    private Button bindGoogleButton;
    private Button payButton;

    private Button sfbLoginButton;
    private Button sgoogleLoginButton;
    private Button unbindButton;

    private CheckBox facebookCheckBox;
    private CheckBox googleCheckBox;
    private CheckBox gameCenterCheckBox;


    /**
     * 1-based position of the checked provider box. The bs order (Google, Facebook, game center)
     * makes 1, 2 and 3 line up with the EnumThirdType values TGOOGLE, TFACE_BOOK and TGAME_CENTER.
     * It starts at 1, meaning Google, before any box is checked.
     */
    private int selectedIndex =1;
    /**
     * Filled in onCreate in the order above; onCheckedChanged walks it to keep exactly one box
     * checked.
     */
    CheckBox[] bs = new CheckBox[3];

    private String userId = "";
    /**
     * Set by the binding-query callbacks to the last id in the returned list and read by the
     * user-id login; it stays empty until a query returns at least one id.
     */
    private String thirdUserId ="";

    /**
     * runOnUiThread runs the toast at once when already on the main thread and posts it otherwise,
     * so SDK callbacks can call this from any thread.
     */
    public void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CmgeHwSdkDemo.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager runs first so that a third-party login whose request code matches receives
        // the result.
        CmgeHwSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked is handled; the setChecked(false) calls below re-enter this
        // method with isChecked false and fall through, so they cause no loop.
        if (isChecked)
        {
            for (int i = 0; i < this.bs.length; i++)
            {
                CheckBox cb = this.bs[i];
                // Boxes are matched by label text, not identity, so two boxes with the same label
                // would both stay checked and selectedIndex would take the later one's position.
                // Example: checking the Facebook box checks bs[1], unchecks the other two and sets
                // selectedIndex to 2.
                if (cb.getText().toString().equals(buttonView.getText().toString())) {
                    bs[i].setChecked(true);
                    this.selectedIndex = (i + 1);
                }
                else{
                    bs[i].setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==accountLoginId){
            CmgeHwSdkManager.getInstance().generateAccountLogin(this, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginInfo) {
                    // msg is shown even on failure; loginInfo can be null, for example the manager
                    // returns code -3 with null info when there is no network.
                    showToast(msg);
                    if(loginInfo!=null){
                        Log.e("__MY_LOG__",loginInfo.toString());
                        userId = loginInfo.userId;
                    }
                }
            });
        }
        else if(v.getId()==autoLoginId){
            CmgeHwSdkManager.getInstance().autoLogin(this, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginInfo) {
                    showToast(msg);
                    if(loginInfo!=null) {
                        Log.e("__MY_LOG__",loginInfo.toString());
                        userId = loginInfo.userId;
                    }
                }
            });
        }
        else if(v.getId()==userIdLoginId){
            // Sends whatever thirdUserId holds, which is empty until a Facebook or Google query
            // has stored an id.
            CmgeHwSdkManager.getInstance().loginWithUserId(this, thirdUserId, new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginInfo) {
                    showToast(msg);
                    if(loginInfo!=null) {
                        Log.e("__MY_LOG__",loginInfo.toString());
                    }
                }
            });
        }
        else if(v.getId()==bindFbId){
            CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(this, CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue(), new IBindThirdCallback() {
                @Override
                public void call(boolean isSuccess, String appId, String thirdPartyUserId) {
                    // The interface passes (isSuccess, msg, appId), so the parameter named appId
                    // here receives the manager's message text.
                    showToast(appId);
                }
            });
        }
        else if(v.getId()==bindGoogleId){
            CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(this, CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue(), new IBindThirdCallback() {
                @Override
                public void call(boolean isSuccess, String appId, String thirdPartyUserId) {
                    showToast(appId);
                }
            });
        }
        else if(v.getId()==payId){
            // Fixed sample order parameters keyed by the manager's EXTRA_ constants; the manager
            // hands this map to PayActivity.launch.
            HashMap<String,String> dic = new HashMap();
            dic.put(CmgeHwSdkManager.EXTRA_SERVER,"s123");
            dic.put(CmgeHwSdkManager.EXTRA_SERVERID,"serverId");
            dic.put(CmgeHwSdkManager.EXTRA_ROLE,"武神");
            dic.put(CmgeHwSdkManager.EXTRA_ROLEID,"1010");
            dic.put(CmgeHwSdkManager.EXTRA_GOODSDES,"100金币");
            dic.put(CmgeHwSdkManager.EXTRA_GOODSNAME,"100金币");
            dic.put(CmgeHwSdkManager.EXTRA_FEEPOINTID,"101191397");
            dic.put(CmgeHwSdkManager.EXTRA_TITLE,"");
            dic.put(CmgeHwSdkManager.EXTRA_CALLBACKINFO,"1234567890");
            CmgeHwSdkManager.getInstance().pay(this, dic, new CmgePayListener() {
                @Override
                public void onPayFinish(PayCallbackInfo payCallbackInfo) {
                    showToast(payCallbackInfo.toString());
                }
            });
        }
        else if(v.getId()==sfbLoginId){
            CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(this, CmgeHwSdkManager.EnumThirdType.TFACE_BOOK.getValue(), new IOperationThirdCallback() {
                @Override
                public void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId) {
                    showToast(msg);
                    // On a failed provider sign-in the manager passes a null list; iterating it
                    // throws and the empty catch swallows that, leaving thirdUserId unchanged.
                    // When several ids come back, the last one wins.
                    try{
                        for (String s : thirdPartyUserIdArray)
                        {
                            thirdUserId = s;
                            Log.e("__MY_LOG__",s);

                        }
                    }catch (Exception e){

                    }
                }
            });
        }
        else if(v.getId()==sgoogleLoginId){
            CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(this, CmgeHwSdkManager.EnumThirdType.TGOOGLE.getValue(), new IOperationThirdCallback() {
                @Override
                public void operationCallback(boolean isSuccess, String msg, List<String> thirdPartyUserIdArray, String appId) {
                    showToast(msg);
                    // Same handling as the Facebook query above, including the null list on
                    // failure.
                    try{
                        for (String s : thirdPartyUserIdArray)
                        {
                            thirdUserId = s;
                            Log.e("__MY_LOG__",s);

                        }
                    }catch (Exception e){

                    }
                }
            });
        }
        else if(v.getId()==unbindId){
            // The provider type comes from the check-box choice rather than a fixed enum value.
            CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(this, this.selectedIndex, new IBindThirdCallback() {
                @Override
                public void call(boolean isSuccess, String appId, String thirdPartyUserId) {
                    // The second argument carries the manager's message; unbinding always passes
                    // null as the third.
                    showToast(appId+" ,issuccess:"+isSuccess);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and button ids are looked up by name at run time through ResUtil, while the
        // check boxes below use compiled R ids.
        setContentView(ResUtil.getLayoutId(this,"cmge_hw_demo"));
        this.accountLoginId = ResUtil.getId(this,"gacountlogin");
        this.accountLoginButton = findViewById(this.accountLoginId);
        this.accountLoginButton.setOnClickListener(this);

        this.autoLoginId = ResUtil.getId(this,"autologin");
        this.autoLoginButton = findViewById(this.autoLoginId);
        this.autoLoginButton.setOnClickListener(this);

        this.userIdLoginId = ResUtil.getId(this,"useridlogin");
        this.userIdLoginButton = findViewById(this.userIdLoginId);
        this.userIdLoginButton.setOnClickListener(this);

        this.bindFbId = ResUtil.getId(this,"bindfb");
        this.bindFbButton = findViewById(this.bindFbId);
        this.bindFbButton.setOnClickListener(this);

        this.bindGoogleId = ResUtil.getId(this,"bindgoogle");
        this.bindGoogleButton = findViewById(this.bindGoogleId);
        this.bindGoogleButton.setOnClickListener(this);

        this.payId = ResUtil.getId(this,"pay");
        this.payButton = findViewById(this.payId);
        this.payButton.setOnClickListener(this);

        this.sfbLoginId = ResUtil.getId(this,"sfblogin");
        this.sfbLoginButton = findViewById(this.sfbLoginId);
        this.sfbLoginButton.setOnClickListener(this);

        this.sgoogleLoginId = ResUtil.getId(this,"sgooglelogin");
        this.sgoogleLoginButton = findViewById(this.sgoogleLoginId);
        this.sgoogleLoginButton.setOnClickListener(this);

        this.unbindId = ResUtil.getId(this,"unbind");
        this.unbindButton = findViewById(this.unbindId);
        this.unbindButton.setOnClickListener(this);

        // The array slots must follow this order because onCheckedChanged derives the provider
        // type from the slot position.
        googleCheckBox = findViewById(R.id.cb_google);
        googleCheckBox.setOnCheckedChangeListener(this);
        bs[0] = googleCheckBox;
        facebookCheckBox = findViewById(R.id.cb_facebook);
        facebookCheckBox.setOnCheckedChangeListener(this);
        bs[1] = facebookCheckBox;
        gameCenterCheckBox = findViewById(R.id.cb_gemecenter);
        gameCenterCheckBox.setOnCheckedChangeListener(this);
        bs[2] = gameCenterCheckBox;

        // Called after all listeners are set. init clears stored user data and reports a missing
        // network through this callback without starting the login manager.
        CmgeHwSdkManager.getInstance().init(this, new ICallback() {
            @Override
            public void call(boolean isSuccess, String msg) {
                showToast(msg);
                if(msg!=null) {
                    Log.e("__MY_LOG__",msg.toString());
                }
            }
        });

    }
}
