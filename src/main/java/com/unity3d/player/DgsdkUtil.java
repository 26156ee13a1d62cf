/*
 * Bridges a Unity game to a channel SDK for initialization, login, logout, payment, role reporting
 * and exit, and reports each outcome back to Unity as a JSON string. OnCreate must run first. It
 * registers the SDK notifiers, then goes through privacy consent and a permission check that ends
 * in SDK init, and the init notifier sets the shared isInited flag. Calls from Unity move onto the
 * UI thread and hand work to the SDK. The notifiers later turn results into messages through the
 * private on... helpers and UnitySendMessage. The static isInited and myUserInfo fields hold the
 * state that initSDK, QuitSDK and login read.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class DgsdkUtil {
    /**
     * Request code passed with the runtime permission request in TryInit; a permission-result
     * handler must compare against this value to recognize the reply.
     */
    public static int REQUESTCODE = 9099;

    /**
     * Product code and key handed to Sdk init in TryInit; they must hold real values before
     * OnCreate starts the init chain.
     */
    public static String  Product_Code = "YOUR_PRODUCT_CODE";
    public static String    Product_Key= "YOUR_PRODUCT_KEY";
    static DgsdkUtil mInstance;
    /**
     * Must equal the name of the Unity GameObject that has a GBSDKCallBackJson method, because
     * Unity delivers these messages by object name.
     */
    static String back_obj_name = "DGSDK";//回调的物体名字
    /**
     * 向unity发送消息
     */
    public static void UnitySendMessage(JSONObject message){
        // Every reply goes to the same receiver method as one string, and each message carries an
        // OP field naming the operation so one handler can tell them apart.
        UnityPlayer.UnitySendMessage(back_obj_name,"GBSDKCallBackJson",message.toString());
    }

    /**
     * Created lazily on the first call and reused afterwards; all shared state lives in static
     * fields, so any instance sees the same flags.
     */
    public static DgsdkUtil getInstance(){
        if(mInstance == null){
            mInstance = new DgsdkUtil();
        }
        return mInstance;
    }
    
    static String TAG = "DgsdkUtil";


    /**
     * Written only by the init notifier, so initSDK and QuitSDK both see false until the SDK
     * reports a successful init.
     */
    static boolean isInited  = false;
    /**
     * Cached account: set on login success and on account-switch success, cleared on logout
     * success; login() replays it instead of asking the SDK again.
     */
    static UserInfo myUserInfo;

    /**
     * Registers every notifier before ShowPrivace starts init, so any init, login, pay or exit
     * result has a listener when it arrives; call it once before any other method here.
     */
    public void OnCreate() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onFailed(String code, String msg) {
                        // The flag stays false, so a later initSDK call reports isSuccess false to
                        // Unity.
                        isInited = false;
                    }
                    @Override
                    public void onSuccess() {
                        isInited = true;
                    }
                });

                QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onFailed(String code, String msg) {
                        onLoginFail();
                    }
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The user is cached before Unity hears of it, so a repeated login() call
                        // is answered from the cache.
                        myUserInfo = userInfo;
                        onLoginSuccess(userInfo);
                    }
                });

                QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onFailed(String code, String msg) {
                        onLogoutFail();
                    }
                    @Override
                    public void onSuccess() {
                        myUserInfo = null;
                        onLogoutSuccess();
                    }
                });

                QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onFailed(String code, String msg) {

                    }
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The new account is stored, but Unity receives a Logout success message
                        // rather than a Login one; a following login() call replays the new cached
                        // user.
                        myUserInfo = userInfo;
                        onLogoutSuccess();
                    }
                });

                QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
                    @Override
                    public void onCancel(String msg) {
                        // Cancel and failure both produce the same Recharge message with isSuccess
                        // "0", so Unity cannot tell them apart.
                        onBuyFail();
                    }
                    @Override
                    public void onFailed(String code, String orderID, String msg) {
                        onBuyFail();
                    }
                    @Override
                    public void onSuccess(String orderID, String cpOrderID, String extrasParams) {
                        onBuySuccess();
                    }
                });

                QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onFailed(String code, String msg) {
                        onQuitSDKFail();
                    }

                    @Override
                    public void onSuccess() {
                        onQuitSDKSuccess();
                    }
                });

                QuickSDK.getInstance().setIsLandScape(true);

                ShowPrivace();
            }
        });
    }

    /**
     * Does not start initialization; it only reports the isInited flag as it stands when the
     * runnable runs, so calling it before the init notifier fires yields isSuccess false.
     */
    public void initSDK(String caller,String method)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(isInited){
                    onInitSDKSuccess();
                }else {
                    onInitSDKFail();
                }
            }
        });
    }

    public void QuitSDK() {

        // Before init succeeds the request is dropped and Unity receives no QuitSDK message.
        if(!isInited){
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean showExit =  QuickSDK.getInstance().isShowExitDialog();
                // When the SDK says it shows its own exit dialog, exit is called directly;
                // otherwise a local confirm dialog asks first, and the negative button only closes
                // it. The result reaches Unity through the exit notifier.
                if(showExit)
                {
                    Sdk.getInstance().exit(UnityPlayer.currentActivity);
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(UnityPlayer.currentActivity);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });

    }

    public void login(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a cached user, success is resent at once without showing the SDK login
                // again; after logout the cache is null and the SDK login runs.
                if(myUserInfo == null){
                    User.getInstance().login(UnityPlayer.currentActivity);
                }else
                {
                    onLoginSuccess(myUserInfo);
                }
            }
        });
    }

    public void logout(String toast){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result arrives through the logout notifier, which on success clears
                // myUserInfo and tells Unity.
                User.getInstance().logout(UnityPlayer.currentActivity);
            }
        });
    }

    public void UpdateCheckVerion()
    {
        try {
            JSONObject message = new JSONObject();
            // Replies at once with Result "Normal"; no version lookup happens here.
            message.put("OP","UpdateCheckVerion");
            message.put("Result","Normal");
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void EventTrack(String jsonstr) throws JSONException {
        Log.d(TAG, "EventTrack: " + jsonstr);
        // Malformed JSON throws JSONException to the caller before anything reaches the SDK.
        JSONObject json = new JSONObject(jsonstr);
        final GameRoleInfo mGameRoleInfo = new GameRoleInfo();
        // A missing setDataType counts as 0; only the value 2 passes true to setGameRoleInfo, and
        // every other value passes false.
        final int eventtype = json.has("setDataType")?json.getInt("setDataType"):0;
        // Each role field is copied only when its key is present, so absent keys leave the
        // GameRoleInfo defaults untouched.
        if(json.has("setRoleId")) mGameRoleInfo.setGameRoleID(json.getString("setRoleId"));
        if(json.has("setRoleLevel")) mGameRoleInfo.setGameUserLevel(json.getString("setRoleLevel"));
        if(json.has("setRoleName")) mGameRoleInfo.setGameRoleName(json.getString("setRoleName"));
        if(json.has("setServerId")) mGameRoleInfo.setServerID(json.getString("setServerId"));
        if(json.has("setServerName")) mGameRoleInfo.setServerName(json.getString("setServerName"));
        if(json.has("setVip")) mGameRoleInfo.setVipLevel(json.getString("setVip"));
        if(json.has("setGameBalance")) mGameRoleInfo.setGameBalance(json.getString("setGameBalance"));
        if(json.has("setPartyName")) mGameRoleInfo.setPartyName(json.getString("setPartyName"));
        if(json.has("setRoleCreateTime")) mGameRoleInfo.setRoleCreateTime(json.getString("setRoleCreateTime"));
        if(json.has("setPartyId"))  mGameRoleInfo.setPartyId(json.getString("setPartyId"));
        if(json.has("setRoleGender")) mGameRoleInfo.setGameRoleGender(json.getString("setRoleGender"));
        if(json.has("setPower")) mGameRoleInfo.setGameRolePower(json.getString("setPower"));
        if(json.has("setPartyRoleId")) mGameRoleInfo.setPartyRoleId(json.getString("setPartyRoleId"));
        if(json.has("setPartyRoleName")) mGameRoleInfo.setPartyRoleName(json.getString("setPartyRoleName"));
        if(json.has("setProfessionId")) mGameRoleInfo.setProfessionId(json.getString("setProfessionId"));
        if(json.has("setProfession")) mGameRoleInfo.setProfession(json.getString("setProfession"));
        if(json.has("setFriendlist")) mGameRoleInfo.setFriendlist(json.getString("setFriendlist"));

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(eventtype == 2){
                    User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, mGameRoleInfo,true);
                }else {
                    User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, mGameRoleInfo,false);
                }
            }
        });
    }

    /**
     * Every key read in this method is required, because getString and getInt throw JSONException
     * when a key is absent, so the payment never starts.
     */
    public void buy(String jsonstr) throws JSONException {
        JSONObject json = new JSONObject(jsonstr);
        final String roleName = json.getString("roleName");
        final String level = json.getString("level");
        final String vip = json.getString("vip");
        final String serverName = json.getString("serverName");
        String goodsId = json.getString("goodsId");
        // The values of productId and url are discarded, but the keys still have to be present.
        json.getString("productId");
        String cpOrderid = json.getString("orderId");
        final String roleId = json.getString("roleId");
        final String serverId = json.getString("serverIDNumber");
        json.getString("url");
        String goodsName = json.getString("productName");
        String goodsDesc = json.getString("productDesc");
        int count = json.getInt("count");
        String roleCreateTime = json.getString("createTms");
        String partyName = json.getString("partyName");
        String gameBalance = json.getString("gameBalance");
        // The price arrives in hundredths: a price of 600 with count 2 gives price 6.0 and amount
        // 12.0.
        double price = json.getInt("price")/100.0;
        final double amount =  price*count;
        final GameRoleInfo roleInfo = new GameRoleInfo();
        roleInfo.setServerID(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setGameRoleName(roleName);
        roleInfo.setGameRoleID(roleId);
        roleInfo.setRoleCreateTime(roleCreateTime);
        roleInfo.setGameUserLevel(level);
        roleInfo.setVipLevel(vip);
        roleInfo.setGameBalance(gameBalance);
        roleInfo.setPartyName(partyName);

        final OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderid);
        order.setGoodsName(goodsName);
        order.setCount(count);
        order.setAmount(amount);
        order.setGoodsID(goodsId);
        order.setGoodsDesc(goodsDesc);
        order.setPrice(price);
        // The game's order id is sent both as the CP order id and as the extras params;
        // onBuySuccess forwards neither, so a Recharge success message carries no order id.
        order.setExtrasParams(cpOrderid);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(UnityPlayer.currentActivity, order, roleInfo);
            }
        });
    }

    public void  ShowUserCenter(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    public void SDKCallJson(String message) {


        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    void ShowPrivace(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getPreferences returns this activity's private preferences file, so the consent
                // flag is kept per activity.
                SharedPreferences prefer  = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE);
                int privacyAgreed = prefer.getInt("_as_showPrivace", 0); //1表示已同意隐私协议
                // Once consent is stored, the privacy dialog is skipped on later launches and init
                // goes straight to the permission check.
                if(privacyAgreed == 1){
                    TryInit();
                    return;
                }
                Sdk.getInstance().showPrivace(UnityPlayer.currentActivity, new BaseCallBack() {
                    @Override
                    public void onSuccess(Object... args) {
                        SharedPreferences prefer  = UnityPlayer.currentActivity.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefer.edit();
                        edit.putInt("_as_showPrivace", 1);
                        // commit writes synchronously, so the flag is on disk before init begins.
                        edit.commit();
                        TryInit();
                    }
                    @Override
                    public void onFailed(Object... args) {
                        // Declining the policy sends the same QuitSDK success message, P1 0
                        // included, that a real exit sends, so the message contents cannot tell
                        // the two apart.
                        onQuitSDKSuccess();
                    }

                });
            }
        });
    }

    void TryInit(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Init needs both permissions; if either is missing, they are requested and
                    // init is not called on this pass.
                    if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Sdk.getInstance().init(UnityPlayer.currentActivity, Product_Code, Product_Key);
                    } else {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
                    }
                }catch (Exception ex)
                {
                    // If the permission check itself throws, the code falls back to requesting the
                    // permissions.
                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE);
                }
            }
        });
    }
    /**
     * 以下是向unity发出消息
     */
    private void onInitSDKSuccess(){
        try {
            JSONObject message = new JSONObject();
            message.put("OP","initSDK");
            message.put("isSuccess",true);
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onInitSDKFail(){
        try {
            JSONObject message = new JSONObject();
            message.put("OP","initSDK");
            message.put("isSuccess",false);
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onQuitSDKSuccess(){
        try {
            JSONObject message = new JSONObject();
            message.put("OP","QuitSDK");
            message.put("isSuccess",true);
            // Only the success message carries P1, always 0.
            message.put("P1",0);
            DgsdkUtil.UnitySendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onQuitSDKFail(){
        try {
            JSONObject message = new JSONObject();
            message.put("OP","QuitSDK");
            message.put("isSuccess",false);
            DgsdkUtil.UnitySendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoginFail()
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Login");
            message.put("isSuccess",false);
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLoginSuccess(UserInfo userInfo)
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Login");
            message.put("isSuccess",true);
            message.put("uid",userInfo.getUID());
            message.put("cpToken",userInfo.getToken());
            // The Unity side must read this key exactly as it is spelled here.
            message.put("usernmae",userInfo.getUserName());
            // The channel type comes from the SDK's Extend singleton, not from UserInfo.
            message.put("channel", Extend.getInstance().getChannelType());
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onLogoutSuccess()
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Logout");
            message.put("isSuccess",true);
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onLogoutFail()
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Logout");
            message.put("isSuccess",false);
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void onBuySuccess()
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Recharge");
            // Recharge reports isSuccess as the string "1" or "0", while the other operations send
            // a JSON boolean, so the receiver must handle both types.
            message.put("isSuccess","1");
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onBuyFail()
    {
        try {
            JSONObject message = new JSONObject();
            message.put("OP","Recharge");
            message.put("isSuccess","0");
            DgsdkUtil.UnitySendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
