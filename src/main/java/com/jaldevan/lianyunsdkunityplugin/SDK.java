/*
 * Bridges a Unity game to a third-party Android game SDK through static methods that Unity calls
 * by name. Most entry points post their work to the activity's UI thread and call the SDK's core,
 * login UI, payment, customer-service or event APIs. They answer Unity by sending a message,
 * usually a JSON string or a Success/Fail text, to the game object whose name Init stores in
 * GOName. Init must come first: it records that name and triggers SDKInit, which builds the shared
 * login and account-center listeners that Login, ChangeAccount, SDKService and FirstPaySuccess
 * later pass to the UI. Static flags track whether an init is in progress and whether the player
 * is logged in.
 */
package com.jaldevan.lianyunsdkunityplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.valderia.core.utils.LogUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the login flag, init flag, listeners and target object name are
 * process-wide and shared by all calls from Unity.
 */
public class SDK {
    /**
     * Log tag for most of this class's Logcat output; SDKInit's own logs use the tag sdkInit
     * instead.
     */
    static final String TAG = "KDCQSDK";
    /**
     * Reads the host app's versionName from the package manager for the SDK configuration. On any
     * exception it prints the stack trace and returns the four-letter string "null" rather than a
     * null reference.
     */
    static  String getPackageVersionName(Context context){
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }



    /**
     * Starts core SDK initialization with the app version and, in the same call, builds the shared
     * login and account-center listeners. isInit tells the callbacks whether a caller is waiting.
     * Init passes false, so success clears isIniting and sends SDKInit Success to Unity, and
     * failure clears it and sends Fail plus the error text. With true, both results are only
     * logged, though failures still show a toast. The listeners are created only while their
     * fields are still null, so repeated calls keep the first instances.
     */
    public static void SDKInit(final boolean isInit){

        String versionName = getPackageVersionName(UnityPlayer.currentActivity);
        Log.d("sdkInit",versionName);

        BranelinSDKCore branelinSDKCore = BranelinSDKCore.getInstance();
        // The configuration carries only the version name; when the lookup failed, that is the
        // text null.
        BranelinSDKConfiguration configuration = new BranelinSDKConfiguration(versionName);

        // When reached from Init this runs on the UI thread. Success and failure arrive later
        // through the callback; the code below this call does not wait for them.
        branelinSDKCore.SDKInit(UnityPlayer.currentActivity, configuration, new BranelinSDKCallback<BranelinSDKInitResult>() {

            public void success(BranelinSDKInitResult result) {
                Log.d("sdkInit","success");
                //加载页面展示
                Map map = new HashMap<String, String>();
                // Fires the loading_page_show custom event with an empty parameter map on every
                // successful initialization, whether or not isInit is set.
                BranelinSDKEvents.logCustomEvent("loading_page_show", map);
                // Installs the unconsumed-purchase listener once init succeeds, so each later
                // successful init registers it again.
                SDKListener("payListener");
                if (!isInit) {
                    isIniting = false;
                    // Success is reported through the UI-thread sender, while the failure branch
                    // below sends directly from the callback's thread.
                    UnitySendMessageUiThread("SDKInit","Success");
                }
            }
            public void failure(BranelinSDKError e) {
                Log.d("sdkInit","failure:"+e);
                SDKErrorTip(e);
                if (!isInit){
                    isIniting = false;
                    // Unity receives a text that starts with Fail: followed by the error's
                    // toString output.
                    UnitySendMessage("SDKInit", "Fail:"+e);
                }
            }
        });

        // Fetched here and captured by the login listener below. Because that listener is built
        // only once, its real-name view always comes from the view obtained when SDKInit first
        // built it.
        BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
    
        
        // Built only once; Login and the account-center delete callback both pass this same
        // instance to showLoginView.
        if (loginListener == null){
            loginListener = new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
                @Override
                public void success(BranelinSDKUILoginAccessToken branelinSDKUILoginAccessToken) {
                    // 帐号信息
                    Log.v(TAG, "Login success");
                    String uid = branelinSDKUILoginAccessToken.getAccountId();
                    String token = branelinSDKUILoginAccessToken.getSessionToken();
                    String avatar = branelinSDKUILoginAccessToken.getAvatar();
                    String nickName = branelinSDKUILoginAccessToken.getNickName();
                    // 当前登录的方式
                    String loginType = branelinSDKUILoginAccessToken.getLoginType();
                    boolean isNewCount = branelinSDKUILoginAccessToken.isNewAccount();
                    // Packs the account fields into one JSON object with keys uid, token, avatar,
                    // nickName, loginType and isNewCount. isNewCount is the number 1 or 0, not a
                    // string, unlike the "1"/"0" string flags used by the other messages here.
                    JSONObject info = new JSONObject();
                    try {
                        info.put("uid",uid);
                        info.put("token",token);
                        info.put("avatar",avatar);
                        info.put("nickName",nickName);
                        info.put("loginType",loginType);
                        if (isNewCount){
                            info.put("isNewCount",1);
                        } else {
                            info.put("isNewCount",0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //更新SDK状态
                    isLogin = true;
                    // isLogin is set before the post is queued, so GetIsLogin already returns true
                    // by the time Unity handles LoginSuccess.
                    UnitySendMessageUiThread("LoginSuccess",info.toString());

                    // The real-name step starts right after LoginSuccess is posted, so Unity may
                    // already treat the player as logged in while it is on screen. If it reports
                    // failure, the whole process ends through System.exit(0).
                    customConnectView.showRealNameView(new UICommonListener() {
                        @Override
                        public void success(Object o) {
                            Log.v(TAG,"RealName success");
                        }

                        @Override
                        public void failed(Object o) {
                            System.exit(0);
                        }
                    });
                }
                @Override
                public void failed(BranelinSDKError branelinSDKError) {
                    // A failed login clears isLogin, shows the error toast when a view is
                    // available, then sends the error's text as LoginFail.
                    Log.i(TAG,"loginfail:"+branelinSDKError);
                    //更新SDK状态
                    isLogin = false;
                    SDKErrorTip(branelinSDKError);
                    UnitySendMessageUiThread("LoginFail",branelinSDKError.toString());
                }
            };
        }


        //接收帐号切换，删除回调
        if (accentCenterViewListener == null){
            // Account-center callbacks shared by ChangeAccount, SDKService and FirstPaySuccess.
            // Switch and delete both clear isLogin and report ChangeAccountSuccess, and the key in
            // the JSON payload tells them apart. A link success is only logged.
            accentCenterViewListener = new AccentCenterViewListener() {
                //绑定回调
                public void linkSuccessful(BranelinSDKAccountType type){
                    Log.i(TAG,"link successful type:"+type.getName());
                }
                //切换帐号回调
                public void switchSuccessful(){
                    //更新SDK状态
                    isLogin = false;
                    JSONObject logoutInfo = new JSONObject();
                    Log.i(TAG,"switchSuccessful");
                    try {
                        // Tells Unity to go back to its login window with the payload
                        // {"isGotoLoginWnd":"1"}.
                        logoutInfo.put("isGotoLoginWnd","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnitySendMessageUiThread("ChangeAccountSuccess",logoutInfo.toString());
                }
                //删除帐号回调
                public void deleteSuccessful(){
                    //更新SDK状态
                    isLogin = false;
                    LogUtil.e("deleteSuccessful");
                    Log.i(TAG,"deleteSuccessful");
                    JSONObject logoutInfo = new JSONObject();
                    try {
                        logoutInfo.put("onAccountDelete","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnitySendMessageUiThread("ChangeAccountSuccess",logoutInfo.toString());
                    // After a delete, the login view is reopened at once with the shared
                    // loginListener, so a new login flows back through LoginSuccess or LoginFail.
                    BaseView loginView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
                    loginView.showLoginView(true, loginListener);
                }
                //消息回调
                public void onUnreadMessageNull(){

                }

                public void onUnreadMessageUpdate(){

                }
            };
            // An account is deleted on the customer page, which reports deleteAccountSuccess to the
            // customer callbacks; this one sends ChangeAccountSuccess {"onAccountDelete":"1"}.
            BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
                @Override
                public void onUnreadMessageUpdate(Map<String, Integer> map) {
                }

                @Override
                public void onUnreadMessageNull() {
                }

                @Override
                public void deleteAccountSuccess() {
                    // Reuses the account-center handler, so a delete from the customer page also
                    // clears isLogin and reopens the login view. This callback is registered only
                    // inside the null check, so just the first SDKInit sets it.
                    accentCenterViewListener.deleteSuccessful();
                }
            });
        }
    }
    /**
     * Set by Init. It is cleared by SDKInit's callbacks when isInit is false, or by Init when the
     * core reports it is already initialized. While it is true, further Init calls return at once
     * without any message.
     */
    private static boolean isIniting = false;
    /**
     * Name of the Unity game object that receives every message from the two UnitySendMessage
     * helpers. It is read at send time, so a later accepted Init with a different name redirects
     * later messages.
     */
    private static String GOName;
    /**
     * Entry point Unity calls before the others. It records the receiver name, then either reports
     * Success at once when the core is already initialized or posts SDKInit(false) to the UI
     * thread, which reports the result when init finishes. A repeated call while an init is in
     * progress is ignored, so the first caller's GOName stays in use until that init completes.
     */
    public static void Init(String GOName, String extraData) throws JSONException {
        if (isIniting) {
            return;
        }
        SDK.GOName = GOName;
        isIniting = true;
        SetSDKExtraData(extraData);

        BranelinSDKCore branelinSDKCore = BranelinSDKCore.getInstance();
        // Checked so that a second Init after a finished init does not start the SDK again but
        // still answers SDKInit Success.
        boolean hasInit = branelinSDKCore.isHasInit();
        if (hasInit){
            //已初始化
            isIniting = false;
            // Posted to the UI thread even though Init itself may be called from another thread.
            UnitySendMessageUiThread("SDKInit","Success");
        } else {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SDKInit(false);
                }
            });
        }
    }

    /**
     * Assigned by SDKInit the first time it runs; Login and the delete handler pass it to
     * showLoginView.
     */
    static UICommonListener loginListener;
    /**
     * Account-center callback built alongside loginListener and passed to showAccountCenter and
     * setAccountCenterListener.
     */
    static AccentCenterViewListener accentCenterViewListener;

    public static void Logout(){

    }

    /**
     * Opens the customer-service page on the UI thread after attaching the shared account-center
     * listener to the SDK view. Switches and deletes made from there therefore reach Unity as
     * ChangeAccountSuccess.
     */
    public static void SDKService(String settings){
        Log.v(TAG,"Service");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.v(TAG,"SDKService Open");
                //帐号中心
                BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
                customConnectView.setAccountCenterListener(accentCenterViewListener);
                BranelinSDKCustomerManager.launchCustomer(UnityPlayer.currentActivity);
            }
        });
    }

    public static void AccountRegister(){

    }

    /**
     * Asks the payment manager for item details on the UI thread and answers
     * QueryWithProductsResult with one JSON object keyed by item ID, such as
     * {"gem60":{"itemID":"gem60","displayName":"...","price":...}}. A duplicate item ID keeps the
     * last entry and an empty list gives {}. A JSON error gives jsonFail, and an SDK error shows a
     * toast and gives fail.
     */
    public static void QueryWithProducts(final String jsonData){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogUtil.e("QueryWithProducts:"+jsonData);
                BranelinSDKPaymentManager paymentManager = BranelinSDKPaymentManager.getInstance();
                paymentManager.fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
                    @Override
                    public void success(List<BranelinSDKPaymentItemDetails> branelinSDKPaymentItemDetails) {
                        JSONObject resultJson = new JSONObject();
                        try {
                            for (BranelinSDKPaymentItemDetails details : branelinSDKPaymentItemDetails){
                                String itemId = details.getItemID();
                                String displayName = details.getDisplayName();
                                long price = details.getPrice();
                                String currency = details.getCurrency();
                                String formatPrice = details.getFormattedPrice();
                                String type = details.getType();
                                JSONObject itemJson = new JSONObject();
                                itemJson.put("itemID",details.getItemID());
                                itemJson.put("displayName",displayName);
                                itemJson.put("price",price);
                                itemJson.put("currency",currency);
                                itemJson.put("formattedPrice",formatPrice);
                                itemJson.put("type",type);

                                resultJson.put(itemId,itemJson);
                            }
                            //返回Unity数据
                            UnitySendMessage("QueryWithProductsResult", resultJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //返回Unity数据
                            UnitySendMessage("QueryWithProductsResult", "jsonFail");
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        SDKErrorTip(branelinSDKError);
                        //返回Unity数据
                        UnitySendMessage("QueryWithProductsResult", "fail");
                        Log.v(TAG,"QueryWithProducts查询失败");
                    }
                });
            }
        });
    }

    public static void AppReview(String settings){

    }

    /**
     * Latched by the first InitReyunSDK call; every later call returns immediately.
     */
    private static boolean isInitReyun;

    public static void InitReyunSDK(String appKey, String channelName) {
        if (isInitReyun){
            return;
        }
        isInitReyun = true;
    }

    public static void InitUserInfo(String playerId){

    }

    /**
     * Returns the isLogin flag as the callbacks left it, without asking the SDK.
     */
    public static boolean GetIsLogin(){
        return isLogin;
    }

    public static void DismissFloatView(){

    }

    public static void ShowFloatView(){

    }

    public static void EvtTrack(String settings){

    }

    public static void SetNotification(String settings){

    }

    public static void DeleteNotifications(String settings){

    }

    /**
     * Starts false. It becomes true after LoginSuccess and false after LoginFail, an account
     * switch or a delete.
     */
    private static boolean isLogin = false;
    private static boolean isDebug = false;
    public static void SetIsDebug(boolean isDebug){
        SDK.isDebug = isDebug;
    }

    /**
     * On the UI thread, starts attribution through the core, whose result is only logged. It then
     * opens the login view with the shared loginListener without waiting for attribution. The
     * outcome reaches Unity later as LoginSuccess or LoginFail from that listener, so SDKInit must
     * have built it first.
     */
    public static void Login(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                final BranelinSDKCore branelinSDKCore = BranelinSDKCore.getInstance();
                branelinSDKCore.startAttribute(UnityPlayer.currentActivity, true, new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        Log.v(TAG,"手动归因成功");
                    }

                    @Override
                    public void failure(BranelinSDKError branelinSDKError) {
                        Log.v(TAG,"手动归因失败:"+branelinSDKError);
                    }
                });
                BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
                customConnectView.showLoginView(true, loginListener);
            }
        });
    }

    /**
     * Opens the account center on the UI thread with the shared listener. Nothing is sent to Unity
     * until the user switches or deletes the account there.
     */
    public static void ChangeAccount(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                //帐号中心
                BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
                customConnectView.showAccountCenter(accentCenterViewListener);
            }
        });
    }

    public static void UserCenter(String settings){

    }

    /**
     * Parses orderJson twice: directly for ProductId, CpOrderID and RoleLevel, and through
     * GetRoleInfo for the role and server fields. The order JSON must therefore also carry every
     * key GetRoleInfo requires, VipLevel included, or the result is PayFail InfoError. Only
     * failures are reported here; PaySuccess is sent only by the unconsumed-item listener that
     * SDKListener installs.
     */
    public static void Pay(final String orderJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject cpInfo = new JSONObject(orderJson);
                    CXRoleInfo cxRoleInfo = GetRoleInfo(orderJson);
                    if (cxRoleInfo != null){
                        String ProductId = cpInfo.getString("ProductId");
                        String CpOrderID = cpInfo.getString("CpOrderID");
                        String RoleName = cxRoleInfo.roleName;
                        String RoleId = cxRoleInfo.roleId;
                        String ServerId = cxRoleInfo.serverId;
                        String ServerName = cxRoleInfo.serverName;
                        // Android's org.json getInt also accepts a numeric string such as "30".
                        // Any other value throws and ends as InfoError.
                        int RoleLevel = cpInfo.getInt("RoleLevel");

                        BranelinSDKPaymentManager paymentManager2 = BranelinSDKPaymentManager.getInstance();

                        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(ProductId, CpOrderID, 0L, "", RoleName, RoleId, ServerId, ServerName, RoleLevel);

                        paymentManager2.startPayment(UnityPlayer.currentActivity, paymentInfo, new BranelinSDKPaymentCallback() {
                            @Override
                            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {

                            }

                            @Override
                            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, BranelinSDKError branelinSDKError) {
                                // Sends the error's toString text as PayFail from the callback's
                                // thread.
                                UnitySendMessage("PayFail", branelinSDKError.toString());
                            }
                        });
                    } else {
                        UnitySendMessage("PayFail", "InfoError");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UnitySendMessage("PayFail", "InfoError");
                }
            }
        });
    }

    public static void ExitGame(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Reports a newly created role: it logs player info with the role fields and a profession map,
     * then uploads the character to the core. roleLevel must be a decimal integer string because
     * Integer.parseInt reads it, so RoleLevel "1" gives level 1. Both upload callbacks are empty,
     * so Unity gets no reply either way, and invalid JSON skips everything.
     */
    public static void CreateRoleInfo(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                CXRoleInfo cxRoleInfo = GetRoleInfo(infoJson);
                if (cxRoleInfo != null){
                    Map map = new HashMap<String, String>();
                    // optString gives an empty string for a missing Profession, so the key is left
                    // out in that case. professionid is always put, possibly as an empty string.
                    if (!cxRoleInfo.profession.isEmpty()){
                        map.put("profession", cxRoleInfo.profession);
                    }
                    map.put("professionid", cxRoleInfo.professionId);
                    BranelinSDKEvents.logPlayerInfo(cxRoleInfo.roleName, cxRoleInfo.roleId, Integer.parseInt(cxRoleInfo.roleLevel), cxRoleInfo.serverName, cxRoleInfo.serverId, map);


                    // The core takes (server id, server name, character id, character name).
                    BranelinSDKCore.getInstance().uploadCharacterInfo(UnityPlayer.currentActivity, cxRoleInfo.serverId,
                            cxRoleInfo.serverName, cxRoleInfo.roleId, cxRoleInfo.roleName, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String s) {

                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Only the role ID is passed on, as the game user ID; the rest of the parsed role data is
     * discarded, and bad JSON does nothing.
     */
    public static void EnterGameRoleInfo(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                CXRoleInfo cxRoleInfo = GetRoleInfo(infoJson);
                if (cxRoleInfo != null){
                    BranelinSDKCore.getInstance().setGameUserID(UnityPlayer.currentActivity, cxRoleInfo.roleId);
                }
            }
        });
    }

    public static void EnterServerPage(String settings){

    }

    /**
     * Runs the same steps as CreateRoleInfo with the same JSON keys. A change to the reporting in
     * one should be matched in the other.
     */
    public static void UpgradeRoleInfo(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                CXRoleInfo cxRoleInfo = GetRoleInfo(infoJson);
                if (cxRoleInfo != null){
                    Map map = new HashMap<String, String>();
                    if (!cxRoleInfo.profession.isEmpty()){
                        map.put("profession", cxRoleInfo.profession);
                    }
                    map.put("professionid", cxRoleInfo.professionId);
                    BranelinSDKEvents.logPlayerInfo(cxRoleInfo.roleName, cxRoleInfo.roleId, Integer.parseInt(cxRoleInfo.roleLevel), cxRoleInfo.serverName, cxRoleInfo.serverId, map);

                    // The core takes (server id, server name, character id, character name).
                    BranelinSDKCore.getInstance().uploadCharacterInfo(UnityPlayer.currentActivity, cxRoleInfo.serverId,
                            cxRoleInfo.serverName, cxRoleInfo.roleId, cxRoleInfo.roleName, new BranelinSDKCallback<String>() {
                        @Override
                        public void success(String s) {

                        }

                        @Override
                        public void failure(BranelinSDKError branelinSDKError) {

                        }
                    });
                }
            }
        });
    }

    public static void EnterCreateRolePage(String settings){

    }

    public static void ShowUpgradeAccountView(){

    }

    public static void RequestUpgradeAccount(String settings){

    }

    public static void ShowBindPhoneView(){

    }

    public static void RequestVfCode(String settings){

    }

    public static void RequestBindPhone(String settings){

    }

    /**
     * Reads the role JSON shared by Pay and the role reporters. RoleId, RoleName, RoleLevel,
     * ServerId, ServerName and VipLevel are required. A missing one, or text that is not a JSON
     * object, prints the error and returns null, which callers treat as a skip or as InfoError.
     * Profession and ProfessionId are optional and default to empty strings. Numeric values are
     * read as text, so RoleLevel 12 becomes "12".
     */
    private static CXRoleInfo GetRoleInfo(String infoJson){
        try {
            JSONObject cpInfo = new JSONObject(infoJson);
            CXRoleInfo cxRoleInfo = new CXRoleInfo();
            cxRoleInfo.setRoleId(cpInfo.getString("RoleId"));
            cxRoleInfo.setRoleName(cpInfo.getString("RoleName"));
            cxRoleInfo.setRoleLevel(cpInfo.getString("RoleLevel"));
            cxRoleInfo.setServerId(cpInfo.getString("ServerId"));
            cxRoleInfo.setServerName(cpInfo.getString("ServerName"));
            cxRoleInfo.setVipLevel(cpInfo.getString("VipLevel"));
            cxRoleInfo.setProfession(cpInfo.optString("Profession"));
            cxRoleInfo.setProfessionId(cpInfo.optString("ProfessionId"));
            return cxRoleInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always answers UserAgeLevel with the text 0, posted through the UI thread without consulting
     * the SDK.
     */
    public static void GetUserAgeLevel(){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnitySendMessage("UserAgeLevel", String.valueOf(0));
            }
        });
    }

    /**
     * Counts on the caller's thread, unlike most entry points here, but shows the view on the UI
     * thread. It counts linked Facebook,
     * Google and Email entries and opens the account center only when the count is exactly 3. For
     * example, Facebook plus Google gives 2, and nothing is shown.
     */
    public static void FirstPaySuccess(){
        int num = 0;
        // Reads the token the SDK holds. With no token or no linked-account data, the count stays
        // 0 and nothing opens.
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        if (token != null && token.getLinkedAccount() != null) {

            // Counts entries, not distinct types, so two linked entries of the same type each add
            // one. Entries with a null type are skipped.
            for (BranelinSDKThirdPartyAccount account : token.getLinkedAccount().getAccounts()) {
                if (account.getType() != null) {
                    if (account.getType().getName().equals(BranelinSDKAccountType.Facebook.getName())) {
                        num++;
                    }
                    if (account.getType().getName().equals(BranelinSDKAccountType.Google.getName())) {
                        num++;
                    }
                    if (account.getType().getName().equals(BranelinSDKAccountType.Email.getName())) {
                        num++;
                    }
                }
            }
        }
        // Exactly three is required, so a fourth matching entry makes the count 4 and no view is
        // shown.
        if (num == 3){
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
                    customConnectView.showAccountCenter(accentCenterViewListener);
                }
            });
        }
    }

    /**
     * Turns a flat JSON object into a custom event: EventName becomes the event name and every
     * other key becomes a string parameter. For example, {"EventName":"stage_clear","stage":3}
     * logs stage_clear with {"stage":"3"}. A missing EventName or invalid JSON prints the error
     * and logs nothing, and nothing is sent back to Unity.
     */
    public static void TrackEventByInfo(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject infoJSON = new JSONObject(infoJson);
                    String eventName = infoJSON.getString("EventName");
                    Map<String, String> info = new HashMap<String, String>();
                    Iterator iterator = infoJSON.keys();
                    while (iterator.hasNext()) {
                        String key=(String)iterator.next();
                        if (key.equals("EventName")){
                            continue;
                        }
                        // getString turns numbers and booleans into text, and a nested object or
                        // array into its JSON text.
                        info.put(key, infoJSON.getString(key));
                    }
                    BranelinSDKEvents.logCustomEvent(eventName, info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void TrackEvent(String settings){

    }

    public static void LineWithMessage(String settings){

    }

    public static void FeedWithMessage(String settings){

    }

    public static void FeedWithImage(String settings){

    }

    /**
     * Answers whether the current account has a given provider linked. Only google, facebook,
     * twitter or selfEmail are handled; any other value, a missing type, or no current access
     * token ends without a reply. The reply to CurrentAccountBoundInfo echoes the type, for
     * example {"type":"twitter","isBound":"0"} when nothing of that type is linked or the token
     * has no linked-account data.
     */
    public static void GetCurrentAccountBoundInfo(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject booJson = new JSONObject(infoJson);
                    String type = booJson.getString("type");
                    BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
                    if (token != null) {
                        BranelinSDKAccountType accountType = null;
                        // Matching is exact and case-sensitive, so "Google" is not recognized and
                        // gets no reply.
                        if (type.equals("google")){
                            accountType = BranelinSDKAccountType.Google;
                        } else if (type.equals("facebook")){
                            accountType = BranelinSDKAccountType.Facebook;
                        } else if (type.equals("twitter")){
                            accountType = BranelinSDKAccountType.Twitter;
                        } else if (type.equals("selfEmail")){
                            accountType = BranelinSDKAccountType.Email;
                        }
                        if (accountType == null){
                            return;
                        }
                        BranelinSDKThirdPartyAccount account = token.getLinkedAccount() == null ? null : token.getLinkedAccount().getAccountWithType(accountType);
                        JSONObject boolObject = new JSONObject();
                        boolObject.put("type",type);
                        if (account != null) {
                            boolObject.put("isBound","1");
                            UnitySendMessage("CurrentAccountBoundInfo", boolObject.toString());
                        }  else {
                            boolObject.put("isBound","0");
                            UnitySendMessage("CurrentAccountBoundInfo", boolObject.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Links a provider to the current account according to type. For a known type it answers
     * AccountBound with {"type":...,"isOk":"1"} or "0" once the SDK calls back. selfEmail also
     * needs the email, password and authCode keys, while google, twitter and facebook open the
     * provider's own link flow. An unknown type or bad JSON sends nothing, and failures also show
     * the SDK error toast.
     */
    public static void AccountBound(final String infoJson){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject booJson = new JSONObject(infoJson);
                    String type = booJson.getString("type");

                    if (type.equals("selfEmail")){
                        String email = booJson.getString("email");
                        String psd = booJson.getString("password");
                        String authCode = booJson.getString("authCode");
                        LinkWithEmailRequest emailRequest = new LinkWithEmailRequest(email, psd, authCode, null);

                        BranelinSDKLoginManager sdkLoginManager = BranelinSDKLoginManager.getInstance();
                        sdkLoginManager.linkEmail(UnityPlayer.currentActivity, emailRequest, new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void success(LinkResult linkResult) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","0");
                                    SDKErrorTip(branelinSDKError);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }
                        });
                    } else if (type.equals("google")){
                        BranelinSDKLoginManager sdkLoginManager = BranelinSDKLoginManager.getInstance();
                        sdkLoginManager.linkGooglePlayGame(UnityPlayer.currentActivity, new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void success(LinkResult linkResult) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","0");
                                    SDKErrorTip(branelinSDKError);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }
                        });
                    } else if (type.equals("twitter")){
                        BranelinSDKLoginManager sdkLoginManager = BranelinSDKLoginManager.getInstance();
                        sdkLoginManager.linkTwitter(UnityPlayer.currentActivity, new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void success(LinkResult linkResult) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","0");
                                    SDKErrorTip(branelinSDKError);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }
                        });
                    } else if (type.equals("facebook")){
                        BranelinSDKLoginManager sdkLoginManager = BranelinSDKLoginManager.getInstance();
                        sdkLoginManager.linkFacebook(UnityPlayer.currentActivity, new BranelinSDKCallback<LinkResult>() {
                            @Override
                            public void success(LinkResult linkResult) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }

                            @Override
                            public void failure(BranelinSDKError branelinSDKError) {
                                JSONObject resultJson = new JSONObject();
                                try {
                                    resultJson.put("type",type);
                                    resultJson.put("isOk","0");
                                    SDKErrorTip(branelinSDKError);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                UnitySendMessage("AccountBound",resultJson.toString());
                            }
                        });
                    }
                } catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers, on the UI thread, a payment listener that consumes each delivered purchased item
     * by its SDK order ID. It then sends a single PaySuccess for the whole batch, so three items
     * give three consumePurchase calls but one message, and an empty list still sends one. SDKInit
     * calls this after each successful init.
     */
    public static void SDKListener(String settings){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
                    @Override
                    public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> iteams) {

                        for (BranelinSDKPurchasedItem item : iteams){
                            BranelinSDKPaymentManager.getInstance().consumePurchase(item.getSdkOrderID());
                        }

                        // The message carries only "1", not the items or their order IDs.
                        UnitySendMessage("PaySuccess", "1");
                    }
                });
            }
        });
    }

    /**
     * Shows the SDK's own error toast for an error, and does nothing when the UI manager returns
     * no view. It is called from SDK callbacks and does not switch threads itself.
     */
    static void SDKErrorTip(BranelinSDKError branelinSDKError){
        BaseView customConnectView = BranelinSDKUIManager.getInstance().getBaseView(UnityPlayer.currentActivity);
        if (customConnectView != null){
            customConnectView.SDKErrorToast(branelinSDKError);
        }
    }

    public static void SetSDKExtraData(String settings) throws JSONException {}

    /**
     * 由 Unity 按方法名调用的通用接口
     * */
    public static void CSharpCallSDK(String method, String settings){
        // Dispatches on the UI thread by exact, case-sensitive name. GameScore opens the rating
        // page, JoinChatGroup and ShareToWeChat run the methods below on that thread, and
        // FirstPaySuccess or any unknown name does nothing. settings is passed on only to
        // ShareToWeChat.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (method.equals("FirstPaySuccess")){

                } else if (method.equals("GameScore")){
                    //好评
                    BranelinSDKCore.getInstance().openRating(UnityPlayer.currentActivity);
                } else if (method.equals("JoinChatGroup")){
                    //加入群
                    JoinChatGroup();
                } else if (method.equals("ShareToWeChat")){
                    //分享
                    ShareToWeChat(settings);
                }
            }
        });
    }

    /**
     * Opens the chat-group join page through the core and reports its boolean result at once as
     * SDKCommonCallUnity {"MethodName":"JoinChatGroup","isOk":"1" or "0"}. It runs on whatever
     * thread calls it; CSharpCallSDK calls it on the UI thread.
     */
    public static void JoinChatGroup(){
        boolean isOk = BranelinSDKCore.getInstance().openJoinChatGroup(UnityPlayer.currentActivity);
        JSONObject info = new JSONObject();
        try {
            info.put("MethodName","JoinChatGroup");
            if (isOk){
                info.put("isOk","1");
            } else {
                info.put("isOk","0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnitySendMessage("SDKCommonCallUnity",info.toString());
    }

    /**
     * Builds a share from settings. appShareEntrance, title, description, isSmallGame and
     * shareScene are required, and imagePath too unless isSmallGame selects a mini program with no
     * image. shareScene maps session, timeline and qzone to scenes, and any other value passes a
     * null scene. The result comes back as SDKCommonCallUnity with MethodName ShareToWeChat; a
     * missing key stops before the share and sends nothing.
     */
    public static void ShareToWeChat(String settings){
        try {
            JSONObject shareInfo = new JSONObject(settings);

            String appShareEntrance = shareInfo.getString("appShareEntrance");
            String title = shareInfo.getString("title");
            String description = shareInfo.getString("description");

            BranelinSDKBaseShareData.MediaType shareMediaType;
            BranelinSDKWeChatShareData.ImageObject imageObject = null;
            String isSmallGame = shareInfo.getString("isSmallGame");
            // Only text equal to "1" picks a mini program (a JSON number 1 also reads as "1");
            // "0", "true" or any other value chooses an image share.
            if (isSmallGame.equals("1")){
                //小程序
                shareMediaType = BranelinSDKBaseShareData.MediaType.MiniProgram;
            } else {
                //图片
                shareMediaType = BranelinSDKBaseShareData.MediaType.Image;
                String path = shareInfo.getString("imagePath");
                imageObject = new BranelinSDKWeChatShareData.ImageObject();
                imageObject.setImagePath(path);
            }
            String shareScene = shareInfo.getString("shareScene");
            BranelinSDKBaseShareData.ShareScene shareScene2=null;
            if (shareScene.equals("session")){
                //好友
                shareScene2 = BranelinSDKBaseShareData.ShareScene.Session;
            } else if (shareScene.equals("timeline")){
                //朋友圈
                shareScene2 = BranelinSDKBaseShareData.ShareScene.Timeline;
            } else if (shareScene.equals("qzone")){
                //QQ空间
                shareScene2 = BranelinSDKBaseShareData.ShareScene.QZone;
            }

            BranelinSDKWeChatShareData weshareData = new BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType.share
                    , title, description, "", shareMediaType, imageObject, shareScene2);

            BranelinSDKCore.getInstance().openShareToWeChat(UnityPlayer.currentActivity, appShareEntrance, weshareData, new BranelinSDKCallback<String>() {
                @Override
                public void success(String s) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("MethodName","ShareToWeChat");
                        info.put("isOk","1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnitySendMessage("SDKCommonCallUnity",info.toString());
                }

                @Override
                public void failure(BranelinSDKError branelinSDKError) {
                    JSONObject info = new JSONObject();
                    try {
                        info.put("MethodName","ShareToWeChat");
                        info.put("isOk","0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UnitySendMessage("SDKCommonCallUnity",info.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends to the game object named by GOName on the calling thread; callers use it mainly from
     * SDK callbacks. The name is read at send time, so it reflects the last accepted Init.
     */
    public static void UnitySendMessage(String methodName,String settings){
        UnityPlayer.UnitySendMessage(GOName,methodName,settings);
    }

    /**
     * Posts the same send to the UI thread, so it runs after the current UI task and any earlier
     * posts. GOName is read when the post runs, not when it is queued.
     */
    public static void UnitySendMessageUiThread(final String methodName,final String settings){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage(GOName,methodName,settings);
            }
        });
    }
}
