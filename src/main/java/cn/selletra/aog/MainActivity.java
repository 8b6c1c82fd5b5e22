/*
 * Bridges a Unity game to the PeldaDex SDK, Google sign-in and ImageBridge results. Unity calls
 * the public methods by name, and each one hands its work to PeldaDexPlatform, SdkUtil or
 * GoogleSignInClient. Asynchronous results come back through the listener registered in Init or
 * through onActivityResult, are packed as JSON strings, and are sent to Unity with
 * UnitySendMessage. Init must run before SDK init, login, purchase or product replies can reach
 * Unity, because it registers the listener and sets U3DNotifyClass. Google sign-in replies go
 * instead to the class and method stored by googleSignIn.
 */
package cn.selletra.aog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.camelgames.image.ImageBridge;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.peldadex.sdk.PayParams;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.PeldaDexArea;
import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.bean.UPurchase;
import com.peldadex.sdk.bean.UToken;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity activity that forwards every lifecycle callback to PeldaDexSDK before the base class. SDK
 * and Google sign-in results go back to Unity as JSON strings through UnitySendMessage.
 */
public class MainActivity extends MessagingUnityPlayerActivity
{
    /**
     * Request code for the Google sign-in activity; onActivityResult matches it to route the
     * returned intent to HandleSignInResult.
     */
    public static int GOOGLE_SIGN_IN = 33018;
    /**
     * JSON keys used in replies to Unity. ret_code is 0 for success, 1 for failure, 2 for cancel,
     * and 3 for a network error, which only purchases report.
     */
    public static String MI_RETCODE = "ret_code";
    public static String MI_USERID = "user_id";
    public static String MI_TOKEN = "user_token";
    public static String MI_DATACENTER = "data_center";
    public static String MI_STATUS = "status_code";

    /**
     * Built lazily by googleSignIn and null until then; canInvokeAPI and logout check for null
     * before calling into it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    //声明存放申请多个权限的数组
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Unity receiver for Google sign-in replies, set on each googleSignIn call and read by
     * HandleSignInResult; being static, it is shared by every instance of this activity.
     */
    private static String GPNotifyClass;
    private static String GPNotifyMethod;
    /**
     * Unity object that receives SDK replies; Init replaces this default before it registers the
     * listener.
     */
    private String U3DNotifyClass = "XiaoMiBridge";

    /**
     * Names of the Unity methods called on U3DNotifyClass, one for each kind of SDK reply.
     */
    public static String InitCallback = "OnInit";
    public static String LoginCallback = "OnLogin";
    public static String PayCallback = "OnPay";
    public static String ProductsCallback = "OnGetProducts";

    /**
     * Looks up a string resource id by name at runtime; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getStringResource(String name) {
        return getResources().getIdentifier(name, "string", this.getPackageName());
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);

        // On Android P and later, keeps the window out of the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            this.getWindow().setAttributes(lp);
        }

        // The permission dialog does not block, so SdkUtil is initialised at once without waiting
        // for the user to answer.
        checkPermission();
        SdkUtil.getInstance().init(this);
    }

    private void checkPermission()
    {
        //版本判断。当手机系统大于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查该权限是否已经获取
            Activity curActivity = UnityPlayer.currentActivity;
            // The current Unity activity is used to look up the prompt text and to request the
            // permission, while the dialog itself is built on this activity.
            int i = ContextCompat.checkSelfPermission(this, permissions[0]);
            //权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i != PackageManager.PERMISSION_GRANTED) {
                String package_name = curActivity.getPackageName();
                AlertDialog.Builder build = new AlertDialog.Builder(this);
                build.setMessage(curActivity.getResources().getIdentifier("perm_tip", "string", package_name));
                build.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        dialogInterface.dismiss();//关闭对话框
                        // Request code 1111 is matched in onRequestPermissionsResult, which shows
                        // the no_perm toast if the grant is refused.
                        ActivityCompat.requestPermissions(curActivity, permissions, 1111);

                    }
                });
                AlertDialog dialog = build.create();
                // Back cannot cancel the dialog and the search key is consumed by the key
                // listener; pressing OK dismisses it and then requests the permission.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
                    {
                        if (i == KeyEvent.KEYCODE_SEARCH) {//监听按键
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PeldaDexSDK.getInstance().onNewIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        PeldaDexSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        PeldaDexSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        PeldaDexSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        PeldaDexSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        PeldaDexSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onRestart() {
        PeldaDexSDK.getInstance().onRestart();

        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs see every result, whatever its request code, before the base class and before
        // the sign-in and image branches below.
        PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        SdkUtil.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than these two get no handling here beyond the SDK calls above.
        if (requestCode == GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            HandleSignInResult(task);
        } else if (requestCode == 30000) {
            // Results for request code 30000 are handed to ImageBridge with their result code and
            // intent.
            ImageBridge.handleActivityResult(resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {

        super.onRequestPermissionsResult(requestCode, permissions, results);

        // For request code 40001, a grant in the first result opens the ImageBridge album on the
        // Unity activity's UI thread; a null, empty or denied result does nothing.
        if (requestCode == 40001) {
            if (results != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ImageBridge.openAlbum();
                    }
                });
            }
            return;
        } else if (requestCode == 1111) {
            // A null, empty or denied result for the storage prompt shows the no_perm string as a
            // short toast.
            if (results == null || results.length == 0 || results[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getStringResource("no_perm"), Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Sets the Unity receiver first, so both the repeated-call reply and the asynchronous SDK
     * results reach the new class. The region must match an PeldaDexArea constant name exactly, or
     * valueOf throws IllegalArgumentException before init runs.
     */
    public void Init(String U3DCallbackClass, String region) {
        U3DNotifyClass = U3DCallbackClass;
        // IS_MI_Inited is set only by a successful onInitResult. A repeat call after success
        // answers at once with ret_code 0, but a call made while the first init is still pending
        // starts another init.
        if (IS_MI_Inited) {
            JSONObject res1 = new JSONObject();
            try {
                // 重复执行init了，也视为成功
                res1.put(MI_RETCODE, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(U3DNotifyClass, InitCallback, res1.toString());
        }
        else {
            PeldaDexPlatform.getInstance().init(this, PeldaDexArea.valueOf(region), new PeldaDexInitListener() {
                @Override
                public void onResult(int btn, String desc) {

                }

                @Override
                public void onInitResult(int state, String msg) {
                    JSONObject res1 = new JSONObject();
                    // A state other than 1 or 2 leaves res1 empty, so Unity receives "{}".
                    switch (state) {
                        case 1: { // init succeeded
                            try {
                                res1.put(MainActivity.MI_RETCODE, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Only success marks the SDK as initialised, so after a failure the
                            // next Init call tries again.
                            IS_MI_Inited = true;

                        } break;
                        case 2: { // init failed
                            try {
                                res1.put(MainActivity.MI_RETCODE, 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } break;
                    }
                    UnityPlayer.UnitySendMessage(U3DNotifyClass, InitCallback, res1.toString());
                }

                @Override
                public void onCustomInitResult(String s) {

                }

                @Override
                public void onLoginResult(int state, UToken token) {
                    JSONObject res2 = new JSONObject();
                    switch (state) {
                        case 4: { // login succeeded
                            try {
                                res2.put(MI_RETCODE, 0);
                                res2.put(MI_USERID, token.getUserID());
                                res2.put(MI_TOKEN, token.getToken());
                                // An empty data center string is replaced by "sgp"; a non-empty
                                // value is passed through unchanged.
                                res2.put(MI_DATACENTER, token.getDataCenter().length() <= 0 ? "sgp" : token.getDataCenter());
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } break;
                        case 5: { // login failed
                            try {
                                res2.put(MI_RETCODE, 1);
                                // The failure path checks for a null token and adds status_code
                                // only when a token is present.
                                if (null != token) {
                                    int code = token.getCode();
                                    res2.put(MI_STATUS, code);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } break;
                        // Case 43 is the last case, so leaving out break still exits the switch.
                        // Any other state leaves res2 empty and sends "{}".
                        case 43: { // login cancelled
                            try {
                                res2.put(MI_RETCODE, 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    UnityPlayer.UnitySendMessage(U3DNotifyClass, LoginCallback, res2.toString());
                }

                @Override
                public void onSwitchAccount(UToken uToken) {

                }

                @Override
                public void onTouristBindResult(int i, UToken uToken) {

                }

                @Override
                public void onFirstTouristLogin() {

                }

                @Override
                public void onLogout(int logoutCode, String msg) {
                    // Only an empty task is posted to the main thread, so Unity is not told about
                    // logouts.
                    PeldaDexSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onPrivacyResult(int i, String s) {

                }

                @Override
                public void onPurchaseResult(int resultCode, String resultMsg, UPurchase purchase) {
                    JSONObject res3 = new JSONObject();
                    // Codes other than 10, 11, 33 and 34 leave res3 empty, and Unity receives
                    // "{}".
                    switch (resultCode) {
                        case 10: // purchase succeeded
                            try {
                                res3.put(MI_RETCODE, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 11: // purchase failed
                            try {
                                res3.put(MI_RETCODE, 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 33: // purchase cancelled
                            try {
                                res3.put(MI_RETCODE, 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 34: // network error
                            try {
                                res3.put(MI_RETCODE, 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    UnityPlayer.UnitySendMessage(U3DNotifyClass, PayCallback, res3.toString());
                }

                @Override
                public void onFetchProductsResult(int i, Map<String, PeldaDexProduct> map) {
                    JSONObject res2 = new JSONObject();
                    try {
                        // The reply has the shape
                        // {"act":100,"products":[{"sku":productId,"pri":formattedPrice},...]},
                        // with one object for each entry in the map.
                        res2.put("act", 100);

                        JSONArray products = new JSONArray();
                        for (Map.Entry<String, PeldaDexProduct> entry: map.entrySet()) {
                            JSONObject product = new JSONObject();
                            product.put("sku",  entry.getValue().getProductId());
                            product.put("pri", entry.getValue().getPriceFormatted());
                            products.put(product);
                        }
                        res2.put("products", products);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnityPlayer.UnitySendMessage(U3DNotifyClass, ProductsCallback, res2.toString());

                    Log.v("MainActivity", map.toString());
                    Log.v("MainActivity", res2.toString());
                }

                @Override
                public void onRechargeResult(int i, PeldaDexOrder peldaDexOrder) {

                }

                @Override
                public void onPayResult(int i, String s) {
                    // Pay results reuse the purchase mapping with a null purchase, so the same
                    // result codes give the same ret_code values and go to PayCallback.
                    onPurchaseResult(i, s, null);
                }

                @Override
                public void onSinglePayResult(int i, PeldaDexOrder peldaDexOrder) {

                }

                @Override
                public void onShareResult(int i, String s) {

                }

                @Override
                public void onDestroy() {

                }
            });
        }
    }

    /**
     * Per-instance flag, so a recreated activity starts uninitialised and its first Init runs the
     * SDK init again.
     */
    private boolean IS_MI_Inited = false;
    /**
     * Passes the account and key from Unity as channel user id and token, under the fixed channel
     * description "AOG".
     */
    public void SignInUser(String acc, String key) {
        UserExtraData extraData = new UserExtraData();
        extraData.setChannelDesc("AOG");
        extraData.setChanelUserId(acc);
        extraData.setChannelToken(key);
        PeldaDexPlatform.getInstance().signInUser(this, extraData, false);
    }
    /**
     * These one-line methods pass this activity and their argument straight to SdkUtil and add no
     * logic of their own.
     */
    public void CommitUserRole(String jsonstr){ SdkUtil.getInstance().SdkCommitUserRole(this, jsonstr); }
    public void BindingThirdParty(int t) { SdkUtil.getInstance().BindingThirdParty(this, t); }
    public void UnbindingThirdParty(int t) { SdkUtil.getInstance().UnbindingThirdParty(this, t); }
    public void GetBindingUserIds(int t) { SdkUtil.getInstance().GetBindingUserIds(this, t); }
    public void AutoLogin() { SdkUtil.getInstance().AutoLogin(this); }
    public void GenerateAccountLogin() { SdkUtil.getInstance().GenerateAccountLogin(this); }
    public void GamgeQuit() { SdkUtil.getInstance().GamgeQuit(this); }

    /**
     * Builds PayParams from a JSON string sent by Unity, with the buy count fixed at 1. Every key
     * read here is required: a missing or mistyped key throws JSONException, which is swallowed,
     * so pay is not called and nothing is sent to Unity from here.
     */
    public void Pay(String jsonStr) {
        try {
            PayParams iap = new PayParams();
            JSONObject jsonObject = new JSONObject(jsonStr);
            iap.setBuyNum(1);
            iap.setCoinNum(jsonObject.getInt("CurrentDiamond"));
            iap.setExtension(jsonObject.getString("DataExt"));
            iap.setPrice(jsonObject.getDouble("Price"));
            iap.setCurrencyType(jsonObject.getString("Currency"));
            iap.setProductId(jsonObject.getString("ProductId"));
            iap.setProductName(jsonObject.getString("ProductName"));
            iap.setProductDesc(jsonObject.getString("ProductDesc"));
            iap.setRoleId(jsonObject.getString("UserID"));
            iap.setRoleLevel(jsonObject.getInt("Level"));
            iap.setRoleName(jsonObject.getString("UserName"));
            iap.setServerId(jsonObject.getString("ServerID"));
            iap.setServerName(jsonObject.getString("ServerName"));

            // The notify URL comes from the JSON key "PayCallback", which is unrelated to the
            // PayCallback field, the Unity method name for purchase replies.
            iap.setPayNotifyUrl(jsonObject.getString("PayCallback"));
            iap.setGameOrderId(jsonObject.getString("GameOrderID"));
            iap.setVip(jsonObject.getString("Vip"));

            PeldaDexPlatform.getInstance().pay(this, iap);
        }
        catch (JSONException e) {}
    }

    public void googleSignIn(String class_name, String method_name)
    {
        // The receiver is stored before sign-in starts, so HandleSignInResult replies to the
        // caller of the latest googleSignIn.
        GPNotifyClass = class_name;
        GPNotifyMethod = method_name;
        // The client is built once, requesting the account id and email, and is reused afterwards;
        // later calls only replace the receiver.
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.
                    Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                    requestId().
                    requestEmail().
                    build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult under GOOGLE_SIGN_IN and is then passed
        // to HandleSignInResult.
        this.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    /**
     * Sends {"act":2,"err":1,"ext":accountId} on success and {"act":2,"err":0} when getResult
     * throws ApiException, so here err is 1 for success, unlike ret_code elsewhere.
     */
    private void HandleSignInResult(Task<GoogleSignInAccount> completedTask)
    {
        JSONObject json = new JSONObject();
        try {
            json.put("act", 2);                             // GoogleSignIn
            try {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                // Signed in successfully
                json.put("err", 1);
                json.put("ext", account.getId());
            } catch (ApiException e) {
                json.put("err", 0);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // If googleSignIn was never called, both static receiver fields are still null here.
        UnityPlayer.UnitySendMessage(GPNotifyClass, GPNotifyMethod, json.toString());
    }

    public void cleanDefaultAccount()
    {
        // revokeAccess runs only once googleSignIn has built the client, and its completion result
        // is ignored.
        if (canInvokeAPI()) {
            mGoogleSignInClient.revokeAccess().addOnCompleteListener(
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    }
            );
        }
    }

    private boolean canInvokeAPI()
    {
        if (mGoogleSignInClient == null) { return false; }
        return true;
    }

    public void logout() {
        // Signs out of Google only; the shown code leaves the PeldaDex session alone and ignores
        // the completion result.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().
                    addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {

                                }
                            }
                    );
        }
    }

    /**
     * Splits on commas and keeps only entries that contain the substring
     * "cn.selletra.aog.google.pack". For example, "cn.selletra.aog.google.pack1,gold"
     * fetches just the first entry. Empty input fetches an empty list.
     */
    public void initProductList(String productlist) {
        List<String> items = Arrays.asList(productlist.split(","));
        List<String> params = new LinkedList<>();
        for (int i = 0; i < items.size(); i++) {
            // indexOf matches the substring anywhere in an entry and entries are not trimmed, so "
            // cn.selletra.aog.google.pack2" is kept with its leading space.
            if (-1 != items.get(i).indexOf("cn.selletra.aog.google.pack")) {
                params.add(items.get(i));
            }
        }
        Log.v("MainActivity", params.toString());
        Log.v("MainActivity", "" +  params.size());
        PeldaDexPlatform.getInstance().fetchProducts(this, params);
    }
}
