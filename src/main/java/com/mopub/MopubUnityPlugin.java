/*
 * Bridges a Unity game to the Branelin account, payment, real-name, invite, share, push, ad, event
 * and support SDKs through static methods on one class. Asynchronous methods give the SDK a
 * callback that turns the result into a string, or turns the BranelinSDKError into one through
 * BranelinSDKErrorToJson. The callback then posts that string with callBackToUnity to the Unity
 * object named UNITY_CLASS, under a method name that the Unity side must match exactly as spelled.
 * Getters and boolean checks skip the callback and return their value straight to the caller. The
 * static mContext and mActivity are shared by most calls and must be assigned before those calls
 * run. Listener registrations, such as the unconsumed-item, subscription, push-init and conversion
 * listeners, must happen before the events they report can reach Unity.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.jodo.push.core.JodoPushClient;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKBaseShareData;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKIPv4Info;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.redeem.RedeemManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MopubUnityPlugin implements IPublic {

    /**
     * Name of the Unity GameObject that receives every message this class sends; each callback
     * passes it as the first argument of callBackToUnity, so renaming the object on the Unity side
     * silently stops all replies.
     */
    public static final String UNITY_CLASS = "MopubManager";

    /**
     * Application-level context passed to the few calls that take a Context rather than an
     * Activity (startLinkagePayment, uploadCharacterInfo, getPuid); it must be assigned before
     * those run.
     */
    public static Context mContext;
    /**
     * Activity handed to most SDK calls and finished by exitGame on success; it must be assigned
     * before init or any UI, login or payment call, because those pass it straight to the SDK.
     */
    public static Activity mActivity;

    public static Context getContext() {
        return mContext;
    }

    public  static  Activity getActivityContext(){
        return  mActivity;
    }

    /**
     * Gates only the extra log line in callBackToUnity; it defaults to false, so messages are
     * posted silently until showDebugLog(true) is called.
     */
    private static boolean isDebug;

    public static void showDebugLog(boolean isDebug) {
        MopubUnityPlugin.isDebug = isDebug;
    }

    /**
     * Single exit point for results: UnityPlayer.UnitySendMessage delivers msg as the one string
     * argument of the named method on the named GameObject. The debug log runs before sending, so
     * it also records messages that Unity may not have a handler for.
     */
    public static void callBackToUnity(String className, String method, String msg){
        if (isDebug) {
            LogUtil.i("callBackToUnity:" + method + " " + msg);
        }
        UnityPlayer.UnitySendMessage(className, method, msg);
    }

    /**
     * Starts the core SDK and reports sdkInitSuccess with "success" or sdkInitFailed with the
     * error JSON. When inside is true, SDKInit is skipped and Unity receives neither init message
     * from this call.
     */
    public static void init(final String gameVersion, boolean inside) {
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + gameVersion + "--isMO:" + inside + " " + Thread.currentThread().getName()) ;
        final Activity _activity = mActivity;
        String version = gameVersion;
        // A null or empty version becomes "0", so BranelinSDKConfiguration always gets a non-empty
        // version string; for example, passing "" configures the SDK with version "0".
        if (version == null || version.length() == 0) {
            version = "0";
        }
        // Registered before the inside check, so packageUpdateSuccess is wired up whether or not
        // SDKInit runs here.
        setAppUpdateSuccessCallback();
        // Only the false branch talks to the SDK; the version computed above is used nowhere else
        // in this method.
        if (!inside) {
            BranelinSDKCore.getInstance().SDKInit(mActivity, new BranelinSDKConfiguration(version), new BranelinSDKCallback<BranelinSDKInitResult>() {
                @Override
                public void success(BranelinSDKInitResult result) {
                    LogUtil.i("MopubUnityPlugin-init-success");
                    callBackToUnity(UNITY_CLASS, "sdkInitSuccess", "success");
                }

                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.i("MopubUnityPlugin-init-failure");
                    callBackToUnity(UNITY_CLASS, "sdkInitFailed", BranelinSDKErrorToJson(error));
                }
            });
        }
    }

    /**
     * Installs the callback that posts packageUpdateSuccess with "success" after an app update
     * completes; calling it again simply hands the core a fresh callback object.
     */
    public static void setAppUpdateSuccessCallback(){
        LogUtil.i("Plugin-setAppUpdateSuccessCallback");
        BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCore.AppUpdateSuccessCallback() {
            @Override
            public void updateSuccess() {
                LogUtil.i("Plugin-updateSuccess");
                callBackToUnity(UNITY_CLASS,"packageUpdateSuccess","success");
            }
        });
    }

    /**
     * Builds a permission request for the given purpose beans and reports how the dialog ended:
     * requestPermissionCancel on cancel and requestPermissionFinish once asking is done. Both send
     * the literal "success", so the message carries no per-permission grant result.
     */
    public static void requestPermission(PermissionPurposeBean[] permissions) {
        LogUtil.i("Plugin-requestPermission");
        PermissionFactory.create(mActivity, permissions).askPermission(mActivity, new IPermRequestCallBackExt() {
            @Override
            public void onCancel() {
                LogUtil.i("Plugin-requestPermissionCancel");
                callBackToUnity(UNITY_CLASS, "requestPermissionCancel","success");
            }

            @Override
            public void onFinishPermissionAsk() {
                LogUtil.i("Plugin-requestPermissionSuccess");
                callBackToUnity(UNITY_CLASS, "requestPermissionFinish","success");
            }


        });
    }

    public static void openNoticeDialog() {
        LogUtil.i("Plugin-openNoticeDialog");
        BranelinSDKCore.getInstance().openUpdateNoticeDialog(mActivity);
    }

    /**
     * Passes the language string through unchanged; no validation or normalisation happens here.
     */
    public static void setLanguage(String language) {
        LogUtil.i("Plugin-setLanguage:" + language);
        BranelinSDKCore.getInstance().setLanguage(mActivity, language);
    }

    /**
     * Convenience form that always runs the full SDKInit path with inside = false; the log line
     * follows the call, so it is written after SDKInit has been requested, not after it has
     * finished.
     */
    public static void init(final String gameVersion) {
        init(gameVersion, false);
        LogUtil.i("UnityPlugin-init-gameContentVersion:" + gameVersion) ;
    }

    /**
     * Flattens an SDK error into a JSON string with domain, codes, messages and an exception
     * field. A null error throws on the first getter, and the catch swallows it, so the result is
     * "{}"; a failure partway through returns whatever fields were put before it.
     */
    public static String BranelinSDKErrorToJson(BranelinSDKError error) {

        JSONObject errorToJson = new JSONObject();
        try {
            errorToJson.put("errorDomain", error.getErrorDomain());
            errorToJson.put("domainCode", error.getDomainCode());
            errorToJson.put("domainMessage", error.getDomainMessage());
            errorToJson.put("clientCode", error.getClientCode());
            errorToJson.put("clientMessage", error.getClientMessage());
            String exceptionString;
            // The exception field carries error.toString() rather than the exception's own text
            // whenever an exception is attached, and the literal "Null" when none is, so Unity can
            // test for that word.
            if (error.getException() != null){
                exceptionString = error.toString();
            }else {
                exceptionString = "Null";
            }
            errorToJson.put("exception", exceptionString);
        } catch (Exception e){
            e.printStackTrace();
        }
        return errorToJson.toString();
    }


    /**
     * Values come from the static getters of BranelinSDKRealnamePaidAmountInfo, and status goes
     * out as its status code. Both fetchPaidAmount and fetchPaidAmountMonthly send this same
     * shape, so Unity tells them apart only by method name. A failing put returns "".
     */
    public static String fetchPaidAmountToJson(){
        JSONObject fetchPaidAmountToJson = new JSONObject();
        try {
            fetchPaidAmountToJson.put("queryAmount", BranelinSDKRealnamePaidAmountInfo.getQueryAmount());
            fetchPaidAmountToJson.put("rechargeAmount", BranelinSDKRealnamePaidAmountInfo.getRechargeAmount());
            fetchPaidAmountToJson.put("status", BranelinSDKRealnamePaidAmountInfo.getStatus().getStatusCode());
        } catch (JSONException e){
            return "";
        }
        return fetchPaidAmountToJson.toString();
    }


//    ----------------- BranelinSDKAuthCore-----------------

    public static void login() {
        LogUtil.i("Plugin-login");
        // Automatic login with the account type left as Unknow; on success the access token is
        // serialised to sdkLoginSuccess, and on failure the error JSON goes to sdkLoginFailed.
        BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow,new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity(UNITY_CLASS, "sdkLoginSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "sdkLoginFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Logs the user out; the SDK's result string is dropped and Unity gets "success" on
     * sdkLogoutSuccess or the error JSON on sdkLogoutFailed.
     */
    public static void logout() {
        LogUtil.i("Plugin-logout");
        BranelinSDKLoginManager.getInstance().logout(mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                callBackToUnity(UNITY_CLASS, "sdkLogoutSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "sdkLogoutFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Device login without an activation code; it delegates with null, so the request carries no
     * code.
     */
    public static void loginWithDevice() {
        LogUtil.i("Plugin-loginWithDevice");
        loginWithDevice(null);
    }

    /**
     * Device login that always asks the SDK to create an account if needed; the activation code,
     * possibly null, is attached unchanged.
     */
    public static void loginWithDevice(String activateCode) {
        LogUtil.i("Plugin-loginWithDevice---activeCode:" + activateCode);
        LoginWithDeviceRequest request = new LoginWithDeviceRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activateCode);
        BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                // AccessTokenToJsonStr already catches its own errors and returns "" on failure,
                // so this catch only guards the call on result itself, such as a null result.
                try {
                    callBackToUnity(UNITY_CLASS , "sdkLoginDeviceSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLoginDeviceFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * WeChat login without an activation code; it delegates with null.
     */
    public static void loginWithWeChat() {
        loginWithWeChat(null);
    }

    /**
     * Same request shape as device login: account creation enabled and the optional activation
     * code attached, with replies going to sdkLoginWeChatSuccess or sdkLoginWeChatFailed.
     */
    public static void loginWithWeChat(String activateCode) {
        LogUtil.i("Plugin-loginWithWeChat---activeCode:" + activateCode);
        LoginWithWeChatRequest request = new LoginWithWeChatRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activateCode);

        BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity(UNITY_CLASS , "sdkLoginWeChatSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLoginWeChatFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Requests an SMS code for the given number; the SDK's result string is discarded, so Unity
     * learns only that sending succeeded or failed and must collect the code from the user.
     */
    public static void fetchMobileAuthCode(String mobile) {
        LogUtil.i("Plugin-fetchMobileAuthCode");
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity, mobile, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                callBackToUnity(UNITY_CLASS , "fetchMobileAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchMobileAuthCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Shortest mobile-login form: it resolves to the four-argument overload with no activation
     * code and foregin = false, via the three-argument boolean overload.
     */
    public static void loginWithMobile(String mobile, String code) {
        loginWithMobile(mobile, code, false);
    }

    /**
     * Mobile login with an activation code, fixed to foregin = false.
     */
    public static void loginWithMobile(String mobile, String code, String activateCode) {
        loginWithMobile(mobile, code, activateCode, false);
    }

    /**
     * Mobile login that chooses foregin but sends no activation code.
     */
    public static void loginWithMobile(String mobile, String code, boolean foregin) {
        loginWithMobile(mobile, code, null, foregin);
    }

    /**
     * All mobile-login overloads end here, so request changes belong only in this method.
     */
    public static void loginWithMobile(String mobile, String code, String activateCode, boolean foregin) {
        LogUtil.i("Plugin-loginWithMobile---activeCode:" + activateCode);
        // The third constructor argument is fixed at true for every mobile login; only the mobile,
        // code and foregin values vary between callers.
        LoginWithMobileRequest request = new LoginWithMobileRequest(
                mobile,
                code,
                true,
                foregin
        );
        request.setActiveCode(activateCode);
        BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity(UNITY_CLASS , "sdkLoginMobileSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLoginMobileFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Unlike the mobile version, this request takes no activity; the result string is discarded
     * and Unity receives only success or the error JSON.
     */
    public static void fetchEmailAuthCode(String email) {
        LogUtil.i("Plugin-fetchEmailAuthCode");
        BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                callBackToUnity(UNITY_CLASS , "fetchEmailAuthCodeSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchEmailAuthCodeFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * Email login without an activation code; the null is passed through to setActiveCode.
     */
    public static void loginWithEmail(String email, String password, String code) {
        loginWithEmail(email, password, code, null);
    }
    public static void loginWithEmail(String email, String password, String code, String activeCode) {
        LogUtil.i("Plugin-loginWithEmail---activeCode:" + activeCode);
        // Password and auth code travel together: the password goes into the constructor and the
        // code is set separately, so either may be null depending on how Unity calls.
        LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
        request.setCode(code);
        request.setActiveCode(activeCode);
        BranelinSDKLoginManager.getInstance().loginWithEmail(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity(UNITY_CLASS , "sdkLoginEmailSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLoginEmailFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * Visitor login without an activation code; it delegates with null.
     */
    public static void loginWithVisitor() {
        loginWithVisitor(null);
    }

    /**
     * Visitor login always allows account creation; results go to sdkLoginVisitorSuccess or
     * sdkLoginVisitorFailed.
     */
    public static void loginWithVisitor(String activateCode) {
        LogUtil.i("Plugin-loginWithVisitor---activeCode:" + activateCode);
        LoginWithVisitorRequest request = new LoginWithVisitorRequest();
        request.setCreateAccount(true);
        request.setActiveCode(activateCode);
        BranelinSDKLoginManager.getInstance().loginWithVisitor(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                try {
                    callBackToUnity(UNITY_CLASS , "sdkLoginVisitorSuccess", AccessTokenToJsonStr(result.getAccessToken()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLoginVisitorFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Only the order of the manager's parameters differs from this method's; on success Unity
     * receives the literal "success" rather than any new token.
     */
    public static void resetPasswordWithEmail(String email, String code, String newPassword) {
        LogUtil.i("Plugin-resetPasswordWithEmail");
        // The manager takes (email, password, code).
        BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(mActivity, email, newPassword, code, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                callBackToUnity(UNITY_CLASS , "resetPasswordWithEmailSuccess", "success");

            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "resetPasswordWithEmailFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Auto login with the Google Play path preferred. Replies use the method names
     * sdkLinkGameCenterSuccess and sdkLinkGameCenterSuccessFailed as spelled, and the success
     * payload is the access-token JSON.
     */
    public static void linkGoogle() {
        LogUtil.i("linkGoogle");

        // This try covers only exceptions thrown while starting the call; anything thrown later
        // inside the callbacks is outside its reach.
        try {
            BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(getActivityContext(), new BranelinSDKCallback<BranelinSDKLoginResult>() {
                @Override
                public void success(BranelinSDKLoginResult result) {
                    LogUtil.i("linkGoogle-success-callback");
                    String response = AccessTokenToJsonStr(result.getAccessToken());
                    LogUtil.i("linkGoogle-success-callback--result received");
                    callBackToUnity(UNITY_CLASS , "sdkLinkGameCenterSuccess", response);
                    LogUtil.i("linkGoogle-success-callback--finish");
                }
                @Override
                public void failure(BranelinSDKError error) {
                    LogUtil.i("linkGoogle-failure-callback");
                    callBackToUnity(UNITY_CLASS , "sdkLinkGameCenterSuccessFailed", BranelinSDKErrorToJson(error));
                }
            });
        } catch (Exception e1) {
            LogUtil.i("linkGoogle-e1");
            e1.printStackTrace();
        }
    }

    /**
     * Links a Facebook account; the LinkResult is dropped, so Unity receives only "success" or the
     * error JSON.
     */
    public static void linkFacebook() {
        LogUtil.i("linkFacebook");
        BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                callBackToUnity(UNITY_CLASS , "sdkLinkFacebookSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLinkFacebookSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Two-step flow: link WeChat first, then log in with WeChat, and report success only after
     * both steps succeed.
     */
    public static void linkWeChat() {
        LogUtil.i("linkWeChat");
        BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                // The login step passes a null request instead of building a
                // LoginWithWeChatRequest, and its token result is not forwarded; Unity gets just
                // "success".
                BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        callBackToUnity(UNITY_CLASS , "sdkLinkWeChatSuccess", "success");
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        callBackToUnity(UNITY_CLASS , "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
                    }
                });
            }

            @Override
            public void failure(BranelinSDKError error) {
                // Both the link failure and the login failure post to sdkLinkWeChatSuccessFailed,
                // so Unity cannot tell from the method name which step failed; only the error JSON
                // differs.
                callBackToUnity(UNITY_CLASS , "sdkLinkWeChatSuccessFailed", BranelinSDKErrorToJson(error));
            }
        });
    }


    /**
     * Links an email account; only email, password and code come from Unity, while the
     * constructor's remaining three arguments are fixed as false, null and null.
     */
    public static void linkEmail(String email, String password, String code) {
        LogUtil.i("linkEmail");
        LinkWithEmailRequest request = new LinkWithEmailRequest(email, password, code, false, null, null);
        BranelinSDKLoginManager.getInstance().linkEmail(mActivity, request, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                callBackToUnity(UNITY_CLASS , "sdkLinkEmailSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLinkEmailSuccessFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * Short form that links a number with foreign = false, isCreate = false and no activation
     * code.
     */
    public static void linkMobile(String mobile, String code) {
        linkMobile(false, mobile, code, false, null);
    }

    /**
     * Full link form; all five values go unchanged into LinkWithMobileRequest, and Unity gets
     * "success" or the error JSON.
     */
    public static void linkMobile(boolean foreign, String mobile, String code, boolean isCreate, String activeCode) {
        LogUtil.i("linkMobile");
        LinkWithMobileRequest request = new LinkWithMobileRequest(foreign, mobile, code, isCreate, activeCode);
        BranelinSDKLoginManager.getInstance().linkMobile(mActivity, request, new BranelinSDKCallback<LinkResult>() {
            @Override
            public void success(LinkResult result) {
                callBackToUnity(UNITY_CLASS , "sdkLinkMobileSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "sdkLinkMobileFailed", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * Asks the SDK to check a session token, such as the sessionToken field that
     * AccessTokenToJsonStr sends after login; the SDK's result string is not forwarded.
     */
    public static void verifySessionToken(String sessionToken) {
        LogUtil.i("Plugin-verifySessionToken");
        BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, sessionToken, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                callBackToUnity(UNITY_CLASS , "verifySessionTokenSuccess", "success");

            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "verifySessionTokenFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Reruns the SDK's login flow and sends the new token JSON on reLoginFlowSuccess; this method
     * writes no log line of its own.
     */
    public static void reLoginFlow() {
        BranelinSDKLoginManager.getInstance().reLoginFlow(mActivity, new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult result) {
                callBackToUnity(UNITY_CLASS, "reLoginFlowSuccess", AccessTokenToJsonStr(result.getAccessToken()));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS, "reLoginFlowFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    //    ----------------- BranelinSDKOperateCore-----------------

    public static void createInviteCode() {
        LogUtil.i("Plugin-createInviteCode");
        // The code created by the SDK is sent raw, not wrapped in JSON, so Unity receives the
        // invite code string itself.
        BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            @Override
            public void onSuccess(String code) {
                callBackToUnity(UNITY_CLASS , "createInviteCodeSuccess", code);

            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "createInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Fetches the accounts that used this player's invite code and sends them as a JSON array of
     * strings.
     */
    public static void fetchInviteeList() {
        LogUtil.i("Plugin-fetchInviteeList");
        BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            @Override
            public void onSuccess(List<String> list) {
                callBackToUnity(UNITY_CLASS , "fetchInviteeListSuccess", inviteeListToJson(list));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchInviteeListFailed", BranelinSDKErrorToJson(error));
            }
        });
    }
    /**
     * Copies each string into a JSONArray in list order; an empty list gives "[]" and a list of
     * "a","b" gives ["a","b"]. No try guards this, so the list must be non-null.
     */
    private static String inviteeListToJson(List<String> list){
        JSONArray jsonArray = new JSONArray();
        for (String item : list) {
            jsonArray.put(item);
        }
        return jsonArray.toString();
    }

    /**
     * Submits another player's invite code; on success the SDK's returned code string is forwarded
     * as is.
     */
    public static void uploadInviteCode(String inviteCode) {
        LogUtil.i("Plugin-uploadInviteCode");
        BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(inviteCode, new BranelinSDKUploadInviteCodeCallback() {
            @Override
            public void onSuccess(String code) {
                callBackToUnity(UNITY_CLASS , "uploadInviteCodeSuccess", code);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "uploadInviteCodeFailed", BranelinSDKErrorToJson(error));
            }
        });
    }


//    ----------------- BranelinSDKAddictionCore-----------------

    public static void openPrevention() {
        LogUtil.i("Plugin-openPrevention");
        // Starts the addiction-prevention manager with no callback; any later state is read
        // through getTotalOnlineTime.
        BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
    }

    /**
     * Returns the manager's long value directly to the caller; there is no message to Unity.
     */
    public static long getTotalOnlineTime() {
        LogUtil.i("Plugin-getTotalOnlineTime");
        return BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime();
    }

    /**
     * Fetches stored ID-card data; only the birthday is forwarded.
     */
    public static void fetchIdCardInfo() {
        LogUtil.i("Plugin-fetchIdCardInfo");
        BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKIdCardInfo info) {
                callBackToUnity(UNITY_CLASS , "fetchIdCardInfoSuccess", idCardInfoToJsonStr(info));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchIdCardInfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }
    /**
     * Produces {"birthday": ...}; a null info throws, and the catch turns that into "" instead of
     * a JSON object.
     */
    private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo info){
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("birthday", info.getBirthday());
            return infoJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Submits a name and ID number; success carries the literal "success" and no parsed details.
     */
    public static void verifyIdCard(String name, String idCardCode) {
        LogUtil.i("Plugin-verifyIdCard");
        BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(name, idCardCode, new BranelinSDKVerifyIdCardCallback() {
            @Override
            public void onSuccess() {
                callBackToUnity(UNITY_CLASS , "verifyIdCardSuccess", "success");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "verifyIdCardFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Queries paid amounts for a country through the addiction manager. Both log lines run for
     * this call, and the second reuses the monthly label used by fetchPaidAmountMonthly.
     */
    public static void fetchPaidAmount(String country) {
        LogUtil.i("Plugin-fetchPaidAmount");
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(country, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo info) {
                // The info argument is not read; fetchPaidAmountToJson builds the reply from
                // static getters.
                callBackToUnity(UNITY_CLASS , "fetchPaidAmountSuccess", fetchPaidAmountToJson());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchPaidAmountFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

//    ----------------- BranelinSDKRealNameCore-----------------

    public static void openRealnamePrevention() {
        LogUtil.i("Plugin-openRelanamePrevention");
        // Starts the real-name prevention manager, which is separate from the addiction manager
        // above.
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    /**
     * Returns the real-name manager's online time; it mirrors getTotalOnlineTime but reads a
     * different manager.
     */
    public static long getPreventionTotalOnlineTime() {
        LogUtil.i("Plugin-getPreventionTotalOnlineTime");
        return BranelinSDKRealNameManager.getInstance().getTotalOnlineTime();
    }

    /**
     * Synchronous: the heartbeat JSON comes back as the return value rather than through a Unity
     * message.
     */
    public static String getRealnameHeartBeat() {
        LogUtil.i("Plugin-getRealnameHeartBeat");
        return heatbeatToJson(BranelinSDKRealNameManager.getInstance().getHeatBeat());
    }
    /**
     * Reads total time, ID-card time and status code from BranelinSDKRealnameHeartBeat's static
     * getters, so the beat argument does not change the output; a JSON error returns "".
     */
    private static String heatbeatToJson(BranelinSDKRealnameHeartBeat beat){
        try {
            JSONObject beatJson = new JSONObject();
            beatJson.put("totalTime_ms", BranelinSDKRealnameHeartBeat.getTotalTime_ms());
            beatJson.put("totalTimeIdCard_ms", BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms());
            beatJson.put("status", BranelinSDKRealnameHeartBeat.getStatus().getStatusCode());
            return beatJson.toString();
        }catch (JSONException e){
            return "";
        }
    }

    /**
     * The log tag says fetch, but the SDK call is queryRealnameInfo; replies go to
     * queryRealnameInfoSuccess or queryRealnameInfoFailed.
     */
    public static void queryRealnameInfo() {
        LogUtil.i("Plugin-fetchRealnameInfo");
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                callBackToUnity(UNITY_CLASS , "queryRealnameInfoSuccess", realnameInfoToJsonStr(info));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "queryRealnameInfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }
    /**
     * Serialises status, birthday, waitSec and msg. Any exception, including a null info or
     * status, yields "" rather than partial JSON.
     */
    private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo info){
        try {
            JSONObject infoJson = new JSONObject();
            // Status is sent as the enum ordinal, not a status code as in the heartbeat and
            // paid-amount JSON, so reordering that enum's constants changes the numbers Unity
            // sees.
            infoJson.put("status", info.getStatus().ordinal());
            infoJson.put("birthday", info.getBirthday());
            infoJson.put("waitSec", info.getWaitSec());
            infoJson.put("msg", info.getMsg());
            return infoJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * On success the returned real-name info is serialised with the same shape as
     * queryRealnameInfo, so Unity can share one parser.
     */
    public static void realnameAuthentication(String name, String idCardCode) {
        LogUtil.i("Plugin-realnameAuthentication");
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, idCardCode, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onSuccess(BranelinSDKRealNameInfo info) {
                callBackToUnity(UNITY_CLASS , "realnameAuthenticationSuccess", realnameInfoToJsonStr(info));

            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "realnameAuthenticationFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Passes an int amount to the real-name manager's fetchPaidAmount; replies use the Monthly
     * method names but carry the same JSON shape as fetchPaidAmount.
     */
    public static void fetchPaidAmountMonthly(int amount) {
        LogUtil.i("Plugin-fetchPaidAmountMonthly-amount");
        BranelinSDKRealNameManager.getInstance().fetchPaidAmount(amount, new BranelinSDKFetchPaidAmountCallback() {
            @Override
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo info) {
                callBackToUnity(UNITY_CLASS , "fetchPaidAmountMonthlySuccess", fetchPaidAmountToJson());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchPaidAmountMonthlyFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

//    ----------------- BranelinSDKOperate-----------------

    public static void onRoleLoaded(String serverId,
                                       String serverName,
                                       String charId,
                                       String charName,
                                       String guildName,
                                       String guildRole,
                                       int vip,
                                       int power) {
        LogUtil.i("Plugin-onRoleLoaded");
            // The role is the character and the realm the server; Unity passes no level.
            BranelinSDKRoleInfo roleInfo = new BranelinSDKRoleInfo(mActivity, charId, charName, "0", serverId, serverName);
            // The guild role string is stored as the role's chapter; guildName is not passed to
            // the SDK.
            roleInfo.setChapter(guildRole);
            // The two ints cross over by name: vip is sent as combatValue and power as pointValue.
            // For example, vip 3 and power 1200 give {combatValue=3, pointValue=1200}.
            Map<String, Number> mapNumber = new HashMap<>();
            mapNumber.put("combatValue", vip);
            mapNumber.put("pointValue", power);
            roleInfo.setExt(mapNumber);
            BranelinSDKCore.getInstance().onRoleLoaded(roleInfo);
    }

    /**
     * Asks the SDK to handle game exit; Unity gets no message on either outcome.
     */
    public static void exitGame() {
        LogUtil.i("Plugin-exitGame");
        BranelinSDKCore.getInstance().exitGame(mActivity, new BranelinSDKCallback<String>() {
            @Override
            public void success(String result) {
                // The activity is finished only when the SDK reports success; the failure branch
                // is empty, so the activity keeps running.
                mActivity.finish();
            }

            @Override
            public void failure(BranelinSDKError error) {
            }
        });
    }

//    ----------------- SDK Auth get Info -----------------
    public static String AccessTokenToJsonStr(BranelinSDKAccessToken token) {

        // A null token throws on getUid and the catch returns "", so every login success path may
        // post an empty string to Unity.
        try {
            JSONObject accessTokenToJson = new JSONObject();

            accessTokenToJson.put("accountID", token.getUid());
            accessTokenToJson.put("sessionToken", token.getSessionToken());
            // Without a linked-account object the JSON simply lacks the linkedAccount key; uid,
            // sessionToken and lastLoginTimestamp are still sent.
            BranelinSDKLinkedAccount linkedAccount = token.getLinkedAccount();
            if (linkedAccount != null){
                BranelinSDKThirdPartyAccount deviceAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Device);
                BranelinSDKThirdPartyAccount googleAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Google);
                BranelinSDKThirdPartyAccount unknowAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Unknow);
                BranelinSDKThirdPartyAccount facebookAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Facebook);
                BranelinSDKThirdPartyAccount weChatAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.WeChat);
                BranelinSDKThirdPartyAccount mobileAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
                BranelinSDKThirdPartyAccount emailAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Email);
                BranelinSDKThirdPartyAccount visitorAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Visitor);

                // Entries are appended in the fixed order of the checks below, not sorted by code:
                // Device 1, Google 3, Unknow 0, Facebook 4, WeChat 5, Mobile 6, Email 7, Visitor
                // 8. Device plus Email gives [{"accountType":1},{"accountType":7}].
                JSONArray accountJson = new JSONArray();
                if (deviceAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 1);
                    accountJson.put(accountData);
                }
                if (googleAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 3);
                    accountJson.put(accountData);
                }
                if (unknowAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 0);
                    accountJson.put(accountData);
                }
                if (facebookAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 4);
                    accountJson.put(accountData);
                }
                if (weChatAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 5);
                    accountJson.put(accountData);
                }
                if (mobileAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 6);
                    accountJson.put(accountData);
                }
                if (emailAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 7);
                    accountJson.put(accountData);
                }
                if (visitorAccount != null) {
                    JSONObject accountData = new JSONObject();
                    accountData.put("accountType", 8);
                    accountJson.put(accountData);
                }
                // linkedAccount is omitted entirely when no type matched, so Unity must treat a
                // missing key and an empty list the same way.
                if (accountJson.length() != 0){
                    JSONObject linkedAccountJson = new JSONObject();
                    linkedAccountJson.put("accounts", accountJson);
                    accessTokenToJson.put("linkedAccount", linkedAccountJson);
                }
            }
            // Added after the linked accounts, so it is present whenever the method reaches this
            // point without an exception.
            accessTokenToJson.put("lastLoginTimestamp", token.getLastLoginTimestamp());
            LogUtil.e("currentToken accountID:" + token.getUid());
            return accessTokenToJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

//    ---------------- BranelinSDKPurchaseCore------------------

    public static void setUnconsumedItemUpdatedListener() {
        LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");
        // The first argument is null; each update posts the full list given by the SDK as
        // unconsumedItemUpdated.
        BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
            @Override
            public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> list) {
                callBackToUnity(UNITY_CLASS , "unconsumedItemUpdated", purchasedItemListToJsonStr(list));
            }
        });
    }
    /**
     * Shared by the listener, fetchUnconsumedPurchasedItems and fetchAllPurchasedItems, so its
     * output shape is the same for all three messages.
     */
    private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> list) {
        try {
                JSONArray purchaseItemArrayJson = new JSONArray();
                for (BranelinSDKPurchasedItem item : list) {

                    JSONObject purchaseItemJson = new JSONObject();

                    purchaseItemJson.put("itemID", item.getItemID());
                    purchaseItemJson.put("sdkOrderID", item.getSdkOrderID());
                    purchaseItemJson.put("purchaseTimeMS", item.getPurchaseDate());
                    purchaseItemJson.put("consumeTimeMS", item.getConsumeDate());
                    purchaseItemJson.put("cpOrderID", item.getCpOrderID());
                    purchaseItemJson.put("consumeState", item.getConsumeState());

                    // Each element is added as a JSON text, not an object, so Unity receives an
                    // array of strings such as ["{\"itemID\":\"a\"}"] and must parse every element
                    // again.
                    purchaseItemArrayJson.put(purchaseItemJson.toString());
                }
            LogUtil.e("unconsumedItemUpdated："+ purchaseItemArrayJson.toString());
                return purchaseItemArrayJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
//    BranelinSDKSubscriptionItemUpdatedCallback
    
    public static void setSubscriptionIntemUpdatedlistener() {
        LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");
        // Registers the subscription listener with a null first argument; updates go out as
        // subscriptionItemUpdated with an array of per-item JSON strings.
        BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
            @Override
            public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> list) {
                callBackToUnity(UNITY_CLASS , "subscriptionItemUpdated", subscriptionItemListToJsonStr(list));
            }
        });
    }
    /**
     * Same fields as subscriptionPurchasedItemsToJsonStr: itemID, sdkOrderID, valid and invalid
     * times and state. A null list or item throws, and the catch turns that into "".
     */
    private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> list) {
        try {
                JSONArray subscriptionItemArrayJson = new JSONArray();
                for (BranelinSDKSubscriptionItem item : list) {
                    JSONObject subscriptionItemJson = new JSONObject();

                    subscriptionItemJson.put("itemID", item.getItemID());
                    subscriptionItemJson.put("sdkOrderID", item.getSdkOrderID());
                    subscriptionItemJson.put("validTimeMS", item.getValidTime());
                    subscriptionItemJson.put("invalidTimeMS", item.getInvalidTime());
                    subscriptionItemJson.put("state", item.getState());

                    subscriptionItemArrayJson.put(subscriptionItemJson.toString());
                }
            LogUtil.e("subscriptionItemUpdated："+ subscriptionItemArrayJson.toString());
                return subscriptionItemArrayJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Requests store details with a null first argument; the list comes back as an array of JSON
     * strings on fetchPaymentItemDetailsSuccess.
     */
    public static void fetchPaymentItemDetails() {
        LogUtil.i("Plugin-fetchPaymentItemDetails");

        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
            @Override
            public void success(List<BranelinSDKPaymentItemDetails> list) {
                callBackToUnity(UNITY_CLASS , "fetchPaymentItemDetailsSuccess", paymentItemDetailsListToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchPaymentItemDetailsFailed", BranelinSDKErrorToJson(error));

            }
        });
    }
    /**
     * Each item is stringified before being added, like the purchase lists; an empty list gives
     * "[]" and any exception gives "".
     */
    private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> list){
        try {
            JSONArray itemArrayJson = new JSONArray();
            for (BranelinSDKPaymentItemDetails item : list){
                JSONObject itemJson = new JSONObject();

                itemJson.put("itemID", item.getItemID());
                itemJson.put("displayName", item.getDisplayName());  // 商品本地化名称
                itemJson.put("price", item.getPrice());
                itemJson.put("currency", item.getCurrency());
                itemJson.put("formattedPrice", item.getFormattedPrice());
                itemJson.put("type", item.getType());

                itemArrayJson.put(itemJson.toString());
            }
            return itemArrayJson.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    

    
    /**
     * Success goes to fetchUnconsumedPurchasedItems and failure to
     * fetchUnconsumedPurchasedItemFailedDelegate; these names lack the usual Success and Failed
     * pairing, so Unity handlers must use them exactly.
     */
    public static void fetchUnconsumedPurchasedItems() {
        LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                callBackToUnity(UNITY_CLASS , "fetchUnconsumedPurchasedItems", purchasedItemListToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchUnconsumedPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));

            }
        });
    }

    /**
     * Builds the same shape as subscriptionItemListToJsonStr; the two differ only in the log
     * label.
     */
    private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> list){
        try {
            JSONArray purchaseItemArrayJson = new JSONArray();
            for (BranelinSDKSubscriptionItem item : list){
                JSONObject purchaseItemJson = new JSONObject();

                purchaseItemJson.put("itemID", item.getItemID());
                purchaseItemJson.put("sdkOrderID", item.getSdkOrderID());
                purchaseItemJson.put("validTimeMS", item.getValidTime());
                purchaseItemJson.put("invalidTimeMS", item.getInvalidTime());
                purchaseItemJson.put("state", item.getState());

                purchaseItemArrayJson.put(purchaseItemJson.toString());
            }
            LogUtil.e("subscriptionPurchasedItems："+ purchaseItemArrayJson.toString());
            return purchaseItemArrayJson.toString();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fetches all purchases, consumed or not, using the same serialiser as the unconsumed list;
     * the messages are fetchAllPurchasedItems and fetchAllPurchasedItemFailedDelegate.
     */
    public static void fetchAllPurchasedItems() {
        LogUtil.i("Plugin-fetchAllPurchasedItems");

        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null , new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> list) {
                callBackToUnity(UNITY_CLASS , "fetchAllPurchasedItems", purchasedItemListToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchAllPurchasedItemFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Fetches every subscription purchase; the success message name matches the method name and
     * failure adds FailedDelegate.
     */
    public static void fetchAllPurchasedSubscriptionItems() {
        LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");

        BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
            @Override
            public void success(List<BranelinSDKSubscriptionItem> list) {
                callBackToUnity(UNITY_CLASS , "fetchAllPurchasedSubscriptionItems", subscriptionPurchasedItemsToJsonStr(list));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchAllPurchasedSubscriptionItemsFailedDelegate", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Restore reports only success or failure; restored items are not sent here, so Unity needs
     * the subscription listener or a fetch to see them.
     */
    public static void restoreSubscription() {
        LogUtil.i("Plugin-restoreSubscription");
        BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener(){

            @Override
            public void restoreSuccess() {
                callBackToUnity(UNITY_CLASS , "restoreSubscriptionSuccess", "success");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "restoreSubscriptionFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Fire-and-forget: no callback is supplied, so Unity is not told whether consuming the
     * sdkOrderID succeeded.
     */
    public static void consumePurchase(String sdkOrderID) {
        LogUtil.i("Plugin-consumePurchase");
        BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);
    }

    /**
     * Older six-argument form; it forwards with vipLevel 0.
     */
    public static void startPayment(String itemID,
                                    String cpOrderID,
                                    String charName,
                                    String charID,
                                    String serverName,
                                    String serverID) {
        LogUtil.i("Plugin-startPayment-old");
        startPayment(itemID, cpOrderID, charName, charID, serverName, serverID, 0);
    }
    /**
     * Unity must call this from a point where mActivity is the current activity, because the SDK
     * receives it to run the purchase flow.
     */
    public static void startPayment(String itemID,
                                    String cpOrderID,
                                    String charName,
                                    String charID,
                                    String serverName,
                                    String serverID,
                                    int vipLevel) {
        LogUtil.i("Plugin-startPayment");

        // Argument order differs from this method's signature: serverID comes before serverName
        // here, while the third and fourth slots are fixed as 0L and null.
        BranelinSDKPaymentInfo paymentInfo = new BranelinSDKPaymentInfo(
                itemID,
                cpOrderID,
                0L,
                null,
                charName,
                charID,
                serverID,
                serverName,
                vipLevel
        );
        BranelinSDKPaymentManager.getInstance().startPayment(mActivity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paidInfo) {
                // Intermediate state is forwarded with the SDK's current payment info, including
                // the sdkOrderID that consumePurchase later expects.
                callBackToUnity(UNITY_CLASS , "paymentProcessing", paymentInfoToJsonStr(paidInfo));
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo ov, BranelinSDKError error) {
                // The failure payload wraps two JSON strings: MopubSDKError and paymentInfo are
                // string values, not nested objects, so Unity decodes them in a second pass.
                callBackToUnity(UNITY_CLASS , "paymentFailed", BranelinSDKErrorWithExtraDataTOJson(ov,error));

            }
        });
    }

    /**
     * Uses mContext rather than mActivity and gives no callback, so Unity receives nothing back
     * from this call.
     */
    public static void startLinkagePayment(String linkage_id){
        LogUtil.i("Plugin-startLinkagePayment:" + linkage_id);
        BranelinSDKPaymentManager.getInstance().startLinkagePayment(mContext,linkage_id);
    }

    /**
     * The puts store strings produced by other serialisers, so a failed payment-info conversion
     * appears as "paymentInfo":"" while the error part is still present.
     */
    private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo ov, BranelinSDKError error){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MopubSDKError", BranelinSDKErrorToJson(error));
            jsonObject.put("paymentInfo", paymentInfoToJsonStr(ov));
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Copies the order and character fields; a null paymentInfo throws, and the catch returns "".
     */
    private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo paymentInfo){
        try {
            JSONObject paymentJson = new JSONObject();
            paymentJson.put("itemID", paymentInfo.getItemID());
            paymentJson.put("cpOrderID", paymentInfo.getCpOrderID());
            paymentJson.put("sdkOrderID", paymentInfo.getSdkOrderID());
            paymentJson.put("price", paymentInfo.getPrice());
            paymentJson.put("currency", paymentInfo.getCurrency());
            paymentJson.put("characterName", paymentInfo.getCharacterName());
            paymentJson.put("characterID", paymentInfo.getCharacterID());
            paymentJson.put("serverName", paymentInfo.getServerName());
            paymentJson.put("serverID", paymentInfo.getServerID());

            return paymentJson.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Synchronous variant of the login payload: returns the current token's JSON, or "" when there
     * is no token or serialisation fails.
     */
    public static String currentAccessToken() {
        LogUtil.i("Plugin-currentAccessToken");
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        return AccessTokenToJsonStr(token);
    }


//    ----------------- BraneLin-----------------

    public static boolean hasSmartAd(final String placement) {
        LogUtil.i("Plugin-hasSmartAd");
        // Ad checks return the SDK's answer directly to Unity's calling code and send no message.
        boolean hasSmartAd = BraneLinSDK.hasSmartAd(placement);
        return hasSmartAd;
    }

    public static void showSmartAd(String placement) {
        LogUtil.i("Plugin-showSmartAd");
        BraneLinSDK.showSmartAd(placement);
    }

    /**
     * Same pattern as hasSmartAd, but for rewarded-video inventory at the given placement.
     */
    public static boolean hasRewardedVideo(String placement) {
        LogUtil.i("Plugin-hasRewardedVideo");
        boolean has = BraneLinSDK.hasRewardedVideo(placement);
        return has;
    }

    public static boolean hasInterstitial(String placement) {
        LogUtil.i("Plugin-hasInterstitial");
        boolean has = BraneLinSDK.hasInterstitial(placement);
        return has;
    }

    public static void showVideoAd(String placement) {
        LogUtil.i("Plugin-showVideoAd");
        BraneLinSDK.showVideoAd(placement);
    }

    public static void showInterstitialAd(String placement) {
        LogUtil.i("Plugin-showInterstitialAd");
        BraneLinSDK.showInterstitialAd(placement);
    }

    /**
     * The align int is passed through untouched; its meaning is defined by BraneLinSDK.showBanner.
     */
    public static void showBanner(int align) {
        LogUtil.i("Plugin-showBanner");
        BraneLinSDK.showBanner(align);
    }

    public static void dismissBanner() {
        LogUtil.i("Plugin-dismissBanner");
        BraneLinSDK.dismissBanner();
    }

    public static boolean hasNativeAd(String placement) {
        LogUtil.i("Plugin-hasNativeAd");
        return BraneLinSDK.hasNativeAd(placement);
    }

    public static void showNativeAdFixed(String placement, int align, float largestSide) {
        LogUtil.i("Plugin-showNativeAdFixed");
        // Unity supplies a float, but the SDK takes an int; the cast truncates toward zero, so
        // 199.7 becomes 199 and -0.5 becomes 0.
        BraneLinSDK.showNativeAdFixed(placement, align, (int)largestSide);
    }

    public static void closeNativeAd(String placement) {
        LogUtil.i("Plugin-closeNativeAd");
        BraneLinSDK.closeNativeAd(placement);
    }


//    ----------------- BranelinSDKEventCore-----------------

    public static void logPlayerInfo(String uid,
                                     String roleId,
                                     int vipLv,
                                     String lv,
                                     String referrer) {
        // Five-value player record passed straight to the event SDK; lv is a string, while vipLv
        // is an int.
        LogUtil.i("Plugin-logPlayerInfo");
        BranelinSDKEvents.logPlayerInfo(uid, roleId, vipLv, lv, referrer);
    }

    /**
     * Uses mContext and reports uploadCharacterInfoSuccess or uploadCharacterInfoFailed; the SDK's
     * result string is dropped.
     */
    public static void uploadCharacterInfo(String serverId,
                                     String serverName,
                                     String characterId,
                                     String characterName) {
        LogUtil.i("Plugin-uploadCharacterInfo");

        BranelinSDKCore.getInstance().uploadCharacterInfo(mContext, serverId, serverName, characterId, characterName,  new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "uploadCharacterInfoSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "uploadCharacterInfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Same as the five-argument form, plus a string map of extra fields passed unchanged.
     */
    public static void logPlayerInfo(String uid,
                                     String roleId,
                                     int vipLv,
                                     String lv,
                                     String referrer,
                                     Map<String, String> srcMap) {
        LogUtil.i("Plugin-logPlayerInfo-map");
        BranelinSDKEvents.logPlayerInfo(uid, roleId, vipLv, lv, referrer, srcMap);
    }

    /**
     * Hands the map to the event SDK as global parameters with no copying or checks here.
     */
    public static void setEventGlobalParams(Map<String, String> params) {
         LogUtil.i("Plugin-setEventGlobalParams");
        BranelinSDKEvents.setGlobalParams(params);
    }

    /**
     * Map form for Java callers; the string overload below is the one Unity can feed with JSON.
     */
    public static void logCustomEvent(String eventTag,
                                      Map<String, String> srcMap){
        LogUtil.i("Plugin-logCustomEvent");
        BranelinSDKEvents.logCustomEvent(eventTag,srcMap);
    }

    /**
     * JSON form: data is turned into a map by parseJsonToMap, so malformed or blank JSON still
     * logs the event, only with no parameters.
     */
    public static void logCustomEvent(String eventTag, String data){
        LogUtil.i("Plugin-logCustomEventFromJson");
        BranelinSDKEvents.logCustomEvent(eventTag, parseJsonToMap(data));
    }

    /**
     * Uses the same JSON-to-map conversion as logCustomEvent, so both accept the same data format.
     */
    public static void logDetailEvent(String eventTag, String data){
        LogUtil.i("Plugin-logDetailEvent");
        BranelinSDKEvents.logDetailEvent(eventTag, parseJsonToMap(data));
    }

    /**
     * Logs the raw JSON before parsing, then sends the parsed map like the other JSON-based
     * events.
     */
    public static void logCustomAFEvent(String eventTag, String data){
        LogUtil.i("Plugin-logCustomAFEvent data:" + data);
        BranelinSDKEvents.logCustomAFEvent(eventTag, parseJsonToMap(data));
    }

    /**
     * Converts a flat JSON object into a map while keeping each value's JSON type: {"a":1,"b":"x"}
     * gives a to Integer 1 and b to "x"; nested objects and arrays stay as JSONObject and
     * JSONArray, and JSON null stays JSONObject.NULL.
     */
    private static Map<String, Object> parseJsonToMap(String data){
        Map<String, Object> srcMap = new HashMap<>();
        // Blank input skips parsing and returns an empty map, never null.
        if (!StringUtil.isBlank(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Keys come from the parsed object, so get cannot miss here; each value is
                    // logged as it is copied.
                    Object value = jsonObject.get(key);
                    srcMap.put(key, value);
                    LogUtil.i("Plugin-parseJsonToMap key:" + key + " value:" + value);
                }
            } catch (JSONException e) {
                // Parsing fails in the JSONObject constructor before any put, so malformed input
                // yields an empty map rather than a partial one.
                e.printStackTrace();
                LogUtil.i("Plugin-parseJsonToMap JSONException:" + e);
            }
        }
        return srcMap;
    }


    /**
     * Returns the core's CP parameters as JSON text, or "{}" when it has none; the getter is
     * called twice, once for the null test and once for the value.
     */
    public static String getCpParams() {
        JSONObject jsonObject = new JSONObject();
        return (BranelinSDKCore.getInstance().getCpParamsJson() != null ? BranelinSDKCore.getInstance().getCpParamsJson() : jsonObject).toString();
    }

    /**
     * This and the level, skin and ad-entrance methods below each pass one string to a matching
     * BranelinSDKEvents method with no checks or reply.
     */
    public static void logStartLevel(String lv) {
        LogUtil.i("Plugin-logStartLevel");
        BranelinSDKEvents.logStartLevel(lv);
    }

    public static void logFinishLevel(String lv) {
        LogUtil.i("Plugin-logFinishLevel");
        BranelinSDKEvents.logFinishLevel(lv);
    }

    public static void logUnlockLevel(String lv) {
        LogUtil.i("Plugin-logUnlockLevel");
        BranelinSDKEvents.logUnlockLevel(lv);
    }

    public static void logSkipLevel(String lv) {
        LogUtil.i("Plugin-logSkipLevel");
        BranelinSDKEvents.logSkipLevel(lv);
    }

    public static void logSkinUsed(String skinId) {
        LogUtil.i("Plugin-logSkinUsed");
        BranelinSDKEvents.logSkinUsed(skinId);
    }

    public static void logAdEntrancePresent(String adName) {
        LogUtil.i("Plugin-logAdEntrancePresent");
        BranelinSDKEvents.logAdEntrancePresent(adName);
    }

//    -----------------Internal SDK-----------------

    public static void getInGameOnlineParams() {
        LogUtil.i("Plugin-getInGameOnlineParams");
        // The listener may fire whenever the SDK updates parameters; each update sends the whole
        // map as a JSON object on inGameOnlineParams.
        BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
            @Override
            public void onlineParamsUpdate(Map<String, String> map) {
                callBackToUnity(UNITY_CLASS , "inGameOnlineParams", mapParamsToJson(map));
            }
        });
    }

    /**
     * Copies string entries into a JSON object; in Android's org.json a null value removes that
     * key, and a put error stops the loop but still returns the entries added so far.
     */
    private static String mapParamsToJson(Map<String, String> map){
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    //------------------Share & Invite SDK --------------------

    public static void openShareToWeChat(String share_code, String jsonData) {
        // Builds WeChat share data from Unity's JSON and falls back to a default share if parsing
        // fails, so the share dialog opens either way.
        LogUtil.i("Plugin-openShareToWeChat---entrance:" + share_code + "---data:" + jsonData);
        BranelinSDKWeChatShareData wechatData;
        try {
            // Missing fields read through opt* default to "" for strings and 0 for ints, and 0
            // picks the first option in each choice below.
            JSONObject dataJson = new JSONObject(jsonData);
            String title = dataJson.optString("title");
            String description = dataJson.optString("description");
            String thumbData = dataJson.optString("thumbData");
            int mediaTypeInt = dataJson.optInt("mediaType");
            int shareSceneInt = dataJson.optInt("shareScene");
            int activityTypeInt = dataJson.optInt("campaignType");

            // campaignType 0 selects share; any other number, such as 1 or 7, selects invite.
            BranelinSDKInviteShareActivityBean.ActivityType activityType = activityTypeInt == 0 ?
                    BranelinSDKInviteShareActivityBean.ActivityType.share :
                    BranelinSDKInviteShareActivityBean.ActivityType.invite;
            // shareScene 0 selects Session; any other value selects Timeline.
            BranelinSDKBaseShareData.ShareScene shareScene = shareSceneInt == 0 ?
                    BranelinSDKBaseShareData.ShareScene.Session :
                    BranelinSDKBaseShareData.ShareScene.Timeline;

            BranelinSDKBaseShareData.MediaType mediaType;
            Object mediaObj;
            JSONObject mediaObjJson;
            // Unlike the opt* reads, getJSONObject throws if mediaObject is missing or not an
            // object, which sends control to the fallback data.
            mediaObjJson = dataJson.getJSONObject("mediaObject");
            // mediaType 0 builds a MiniProgram object from webPageUrl, originId and path; any
            // other value builds an image share.
            if (mediaTypeInt == 0) {
                mediaType = BranelinSDKBaseShareData.MediaType.MiniProgram;
                String webPageUrl = mediaObjJson.optString("webPageUrl");
                String originId = mediaObjJson.optString("originId");
                String path = mediaObjJson.optString("path");
                mediaObj = new BranelinSDKWeChatShareData.MiniProgramObject(webPageUrl, originId, path);
            } else {
                mediaType = BranelinSDKBaseShareData.MediaType.Image;
                String filePath = mediaObjJson.optString("imageFilePath");
                // A file path takes priority: when imageFilePath is blank, the image is built from
                // imageData instead; for example {"imageFilePath":"a.png"} uses the path and
                // ignores imageData.
                if (StringUtil.isBlank(filePath)){
                    String imageData = mediaObjJson.optString("imageData");
                    mediaObj = new BranelinSDKWeChatShareData.ImageObject(imageData);
                }else {
                    BranelinSDKWeChatShareData.ImageObject imageObj = new BranelinSDKWeChatShareData.ImageObject();
                    imageObj.setImagePath(filePath);
                    mediaObj = imageObj;
                }
            }
            wechatData = new BranelinSDKWeChatShareData(activityType, title, description, thumbData, mediaType, mediaObj, shareScene);
        }catch (Exception e){
            LogUtil.e("openShareToWeChat data parse error:" + e);
            // Fallback is a share-type Image post to Session with empty texts and a null media
            // object; the SDK decides what happens with that.
            wechatData = new BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType.share,
                    "", "", "", BranelinSDKBaseShareData.MediaType.Image, null, BranelinSDKBaseShareData.ShareScene.Session);
        }
        // WeChat and QQ shares report to the same appsharedSuccess and appshareFailed methods, so
        // Unity relies on its own record of which share it started.
        BranelinSDKCore.getInstance().openShareToWeChat(mActivity, share_code, wechatData, new BranelinSDKCallback<String>(){
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "appshareFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    public static void openShareToQQ(String share_code, String jsonData) {
        LogUtil.i("Plugin-openShareToQQ---entrance:" + share_code + "---data:" + jsonData);
        BranelinSDKQQShareData shareData;
        try {
            // Fields use the same keys as the WeChat share except targetUrl and image, with the
            // same opt* defaults.
            JSONObject dataJson = new JSONObject(jsonData);
            String title = dataJson.optString("title");
            String description = dataJson.optString("description");
            int mediaTypeInt = dataJson.optInt("mediaType");
            int shareSceneInt = dataJson.optInt("shareScene");
            int activityTypeInt = dataJson.optInt("campaignType");
            String webUrl = dataJson.optString("targetUrl");

            BranelinSDKInviteShareActivityBean.ActivityType activityType = activityTypeInt == 0 ?
                    BranelinSDKInviteShareActivityBean.ActivityType.share :
                    BranelinSDKInviteShareActivityBean.ActivityType.invite;

            // shareScene 0 selects Session; any other value selects QZone.
            BranelinSDKBaseShareData.ShareScene shareScene = shareSceneInt == 0 ?
                    BranelinSDKBaseShareData.ShareScene.Session :
                    BranelinSDKBaseShareData.ShareScene.QZone;
            // Both branches of this choice are Image, so every mediaType value yields Image.
            BranelinSDKBaseShareData.MediaType mediaType = mediaTypeInt == 1 ?
                    BranelinSDKBaseShareData.MediaType.Image :
                    BranelinSDKBaseShareData.MediaType.Image;

            // getString throws when the image key is absent, which switches to the fallback data;
            // a present but blank value just leaves the path list empty.
            String filePath = dataJson.getString("image");
            List<String> paths = new ArrayList<>();
            if (!StringUtil.isBlank(filePath)){
                paths.add(filePath);
            }

            shareData = new BranelinSDKQQShareData(activityType, title, description, webUrl, mediaType, shareScene, paths);

        }catch (Exception e){
            LogUtil.e("openShareToQQ data parse error:" + e);
            // The fallback keeps an empty path list rather than null, unlike the WeChat fallback's
            // null media object.
            shareData = new BranelinSDKQQShareData(BranelinSDKInviteShareActivityBean.ActivityType.share,
                    "", "", "", BranelinSDKBaseShareData.MediaType.Image, BranelinSDKBaseShareData.ShareScene.Session, new ArrayList<String>());
        }
        // The share is opened with whichever data was built, parsed or fallback, under the
        // share_code entrance string from Unity.
        BranelinSDKCore.getInstance().openShareToQQ(mActivity, share_code, shareData, new BranelinSDKCallback<String>(){
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "appsharedSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "appshareFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Returns the share campaign as JSON; getInvitedCampaignInfo does the same for the invite
     * campaign through the shared serialiser.
     */
    public static String getSharedCampaignInfo(){
        LogUtil.i("Plugin-getSharedCampaignInfo");
        BranelinSDKInviteShareActivityBean bean = BranelinSDKCore.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.share);
        return parseActivityBeanToJson(bean);
    }

    /**
     * Same call as getSharedCampaignInfo but asks for the invite activity type.
     */
    public static String getInvitedCampaignInfo(){
        LogUtil.i("Plugin-getInvitedCampaignInfo");
        BranelinSDKInviteShareActivityBean bean = BranelinSDKCore.getInstance().getInviteShareActivity(BranelinSDKInviteShareActivityBean.ActivityType.invite);
        return parseActivityBeanToJson(bean);
    }

    /**
     * A null bean or a failing getter leaves the JSON partial or empty, such as "{}", rather than
     * returning "".
     */
    private static String parseActivityBeanToJson(BranelinSDKInviteShareActivityBean bean){
        JSONObject shareJson = new JSONObject();
        try {
            shareJson.put("campaignType", bean.getActivityType().getValue());
            shareJson.put("name", bean.getActivityName());
            shareJson.put("startTime", bean.getStartTimestamp());
            shareJson.put("endTime", bean.getEndTimestamp());
        }catch (Exception e){
            LogUtil.e("parseActivityBeanToJson---error:" + e);
        }
        return shareJson.toString();
    }

    /**
     * Fetches invite bonus groups; the success payload is a JSON array of objects, unlike the
     * purchase lists, which hold strings.
     */
    public static void fetchInviteBonusList() {
        LogUtil.i("Plugin-fetchInviteBonusList");
        BranelinSDKCore.getInstance().fetchInviteBonusList(new BranelinSDKCallback<List<BranelinSDKInviteBonusData>>() {
            @Override
            public void success(List<BranelinSDKInviteBonusData> branelinSDKInviteBonusDataList) {
                callBackToUnity(UNITY_CLASS , "fetchInviteBonusSuccess", parseInviteBonusDataToJson(branelinSDKInviteBonusDataList));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchInviteBonusFailed", BranelinSDKErrorToJson(error));
            }
        });
    }
    /**
     * Each list entry becomes one object with total, bonusList and category, where bonusList holds
     * inviteId, pkey (the bonus id) and accept for each bonus.
     */
    private static String parseInviteBonusDataToJson(List<BranelinSDKInviteBonusData> list){
        JSONArray resultJsonArray = new JSONArray();
        for (BranelinSDKInviteBonusData item : list){
            JSONObject json = new JSONObject();
            // The try sits inside the loop, so one failing entry is still added with the fields
            // put before the error; if getBonusBeanList throws, that entry has only total.
            try {
                json.put("total", item.getTotalInviteCount());

                JSONArray bonusListJsonArray = new JSONArray();
                for (BranelinSDKInviteBonusData.BonusBean bonus : item.getBonusBeanList()){
                    JSONObject bonusJson = new JSONObject();
                    bonusJson.put("inviteId", bonus.getInviteId());
                    bonusJson.put("pkey", bonus.getBonusId());
                    bonusJson.put("accept", bonus.isAccept());

                    bonusListJsonArray.put(bonusJson);
                }
                json.put("bonusList", bonusListJsonArray);
                json.put("category", item.getCategory());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Added after the try, so the output array always has one element per input entry,
            // even when an entry failed partway.
            resultJsonArray.put(json);
        }
        return resultJsonArray.toString();
    }

    /**
     * The two ids are the inviteId and pkey values from fetchInviteBonusList's bonus entries;
     * success sends "success".
     */
    public static void acceptInviteBonus(String inviteId, String bonusId) {
        LogUtil.i("Plugin-acceptInviteBonus");
        BranelinSDKCore.getInstance().acceptInviteBonus(inviteId, bonusId, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "acceptInviteBonusSuccess", "success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "acceptInviteBonusFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * This and the rating and chat-group openers return the SDK's boolean directly and send no
     * Unity message.
     */
    public static boolean openJoinChatGroup() {
        LogUtil.i("Plugin-openJoinChatGroup");
        return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
    }
    
    public static boolean openJoinWhatsappChatting() {
        LogUtil.i("Plugin-openJoinWhatsappChatting");
        return BranelinSDKCore.getInstance().openJoinWhatsappChatting(mActivity);
    }

    public static boolean openRatingView() {
        LogUtil.i("Plugin-openRatingView");
        return BranelinSDKCore.getInstance().openRatingView(mActivity);
    }

    public static boolean openRating() {
        LogUtil.i("Plugin-openRating");
        return BranelinSDKCore.getInstance().openRating(mActivity);
    }

    /**
     * Same as openRating() but passes a store URL to the SDK.
     */
    public static boolean openRating(String url) {
        LogUtil.i("Plugin-openRating shop:" + url);
        return BranelinSDKCore.getInstance().openRating(mActivity, url);
    }

    /**
     * Redeem data is forwarded exactly as the SDK returns it on getRedeemSuccess; no JSON wrapping
     * happens here.
     */
    public static void getRedeemData(String code) {
        LogUtil.i("Plugin-getRedeemData");
        BranelinSDKCore.getInstance().getRedeemData(code, new RedeemManager.RedeemListener() {
            @Override
            public void onSuccessful(String data) {
                callBackToUnity(UNITY_CLASS , "getRedeemSuccess", data);
            }

            @Override
            public void onFailed(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "getRedeemFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * All five strings, including triggerTime, go unchanged into the local message, and the SDK's
     * boolean return is passed back to the caller.
     */
    public static boolean addLocalNotification(String title, String content, String triggerTime, String pkey, String extra){
        LogUtil.i("Plugin-addLocalNotification");
        BranelinSDKLocalMsg branelinSDKLocalMsg = new BranelinSDKLocalMsg(title, content, triggerTime, pkey, extra);
        boolean bool = BranelinSDKPushManager.getInstance().addLocalNotification(mActivity, branelinSDKLocalMsg);
        return bool;
    }

    /**
     * The success string from the push SDK is forwarded raw as pushInitSuccess.
     */
    public static void setOnPushInitCallback(){
        LogUtil.i("Plugin-setOnPushInitCallback");
        BranelinSDKPushManager.getInstance().setOnPushInitCallback(mActivity, new BranelinSDKPushManager.OnPushInitCallback(){
            @Override
            public void onSuccess(String s) {
                callBackToUnity(UNITY_CLASS , "pushInitSuccess", s);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "pushInitFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Unity passes integer account-type codes; each is translated to a push AccountType before the
     * whole map is bound in one call.
     */
    public static void bindAccounts(Map<Integer, String> map) {
        LogUtil.i("Plugin-bindAccounts:" + map);

        Map<BranelinSDKPushManager.AccountType, String> transferMap = new HashMap<>();
        // Iteration order follows the incoming map, which matters only when two codes collapse to
        // the same type.
        for (Map.Entry<Integer, String> entry : map.entrySet()){
            int key = entry.getKey();
            BranelinSDKPushManager.AccountType type;
            switch (key) {
                case 989:
                    type = BranelinSDKPushManager.AccountType.TAID;
                    break;
                case 1012: // Google
                    type = BranelinSDKPushManager.AccountType.GOOGLE;
                    break;
                case 1013: // Baidu
                    type = BranelinSDKPushManager.AccountType.BAIDU;
                    break;
                case 1010: // Facebook
                    type = BranelinSDKPushManager.AccountType.FACEBOOK;
                    break;
                case 1: // Custom
                    type = BranelinSDKPushManager.AccountType.CUSTOM;
                    break;
                case 991: // QQ
                    type = BranelinSDKPushManager.AccountType.QQ;
                    break;
                case 1002: // Mobile
                    type = BranelinSDKPushManager.AccountType.PHONE_NUMBER;
                    break;
                case 1005: // Email
                    type = BranelinSDKPushManager.AccountType.EMAIL;
                    break;
                // Any code not listed, such as 7, becomes UNKNOWN rather than being skipped or
                // rejected.
                default:
                   type = BranelinSDKPushManager.AccountType.UNKNOWN;
                    break;
            }
            // transferMap is keyed by type, so two unlisted codes, such as 7 and 8, keep only the
            // value of whichever entry is iterated last.
            transferMap.put(type, entry.getValue());
        }

        // The binding result comes back as bindAccountsSuccess with "success" or
        // bindAccountsFailed with the error JSON.
        BranelinSDKPushManager.getInstance().bindAccounts(mActivity, transferMap, new BranelinSDKPushManager.OnBindAccountsCallback() {
            @Override
            public void onSuccess() {
                callBackToUnity(UNITY_CLASS , "bindAccountsSuccess", "success");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "bindAccountsFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Registers a static listener on BranelinSDKCore; nothing is returned now, and conversion data
     * arrives later as JSON on aFInstallConversionData.
     */
    public static void getAFInstallConversionData() {
        LogUtil.i("Plugin-getAFInstallConversionData");
        BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> params) {
                callBackToUnity(UNITY_CLASS , "aFInstallConversionData", mapParamsToJson(params));
            }
        });
    }

    /**
     * Like getAFInstallConversionData, but the listener receives a string and forwards it
     * unchanged as aTTInstallConversionData.
     */
    public static void getAttInstallConversionData() {
        LogUtil.i("Plugin-getAttInstallConversionData");
        BranelinSDKCore.setAttListener(new BranelinSDKCore.AttConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(String params) {
                callBackToUnity(UNITY_CLASS , "aTTInstallConversionData", params);
            }
        });
    }

    /**
     * Uses mContext; the value is returned directly.
     */
    public static String getPuid() {
        LogUtil.i("Plugin-getPuid");
        return Puid.getPuid(mContext);
    }

    /**
     * Reads the distributor through the imported config manager; startAttribute uses the same
     * value to decide whether to run.
     */
    public static String getAppDistributor() {
        LogUtil.i("Plugin-getAppDistributor");
        return SDKConfigManager.getInstance().getFinalDistributor(mActivity);
    }

    public static String getRegion() {
        LogUtil.i("Plugin-getRegion");
        return BranelinSDKCore.getInstance().getRegion();
    }

    public static String getTimeStamp() {
        LogUtil.i("Plugin-getTimeStamp");
        return BranelinSDKCore.getInstance().getTimestamp();
    }

    /**
     * Version name and version code below both come from the core's utilities for mActivity and
     * are returned as strings.
     */
    public static String getVersion() {
        LogUtil.i("Plugin-getVersionName");
        return BranelinSDKCore.getInstance().getVersionNameUtil(mActivity);
    }

    public static String getVersionCode() {
        LogUtil.i("Plugin-getVersionCode");
        return BranelinSDKCore.getInstance().getVersionCodeUtil(mActivity);
    }

    public static String getCgi() {
        LogUtil.i("Plugin-getCgi");
        return BranelinSDKCore.getInstance().getGameId(mActivity);
    }

    /**
     * Returns whether notifications are enabled; openSystemNotificationSetting is the matching way
     * to send the user to change it.
     */
    public static boolean isUserNotificationEnable() {
        LogUtil.i("Plugin-isUserNotificationEnable");
        return BranelinSDKCore.getInstance().isUserNotificationEnable(mActivity);
    }

    public static void openSystemNotificationSetting() {
        LogUtil.i("Plugin-openSystemNotificationSetting");
        BranelinSDKCore.getInstance().openSystemNotificationSetting(mActivity);
    }
    // ---------------------------- customer -------------------------------

    public static void launchCustomer() {
        LogUtil.i("Plugin-launchCustomer");
        BranelinSDKCustomerManager.launchCustomer(mActivity);
    }

    /**
     * The fourth argument is always null; only the transit page and extra come from Unity.
     */
    public static void launchCustomerWithTransitPage(String transit_page, String extra) {
        LogUtil.i("Plugin-launchCustomerWithTransitPage");
        BranelinSDKCustomerManager.launchCustomerWithTransitPage(mActivity, transit_page, extra, null);
    }

    public static void setCustomerUnreadMessageListener() {
        LogUtil.i("Plugin-setCustomerUnreadMessageListener");
        // Only unread-count updates are forwarded, as unreadMessageUpdated; the null-message and
        // account-deletion callbacks are empty, so Unity hears nothing for those events.
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> map) {
                callBackToUnity(UNITY_CLASS , "unreadMessageUpdated", unreadMessageMapParamsToJson(map));
            }

            @Override
            public void onUnreadMessageNull() {
            }

            @Override
            public void deleteAccountSuccess() {
            }

        });
    }

    // ------------------------------ Term -----------------------------------

    public static void showUserPolicyWebView() {
        TermManager.getInstance().showUserPolicyWebView(mActivity);
    }
    
    /**
     * The policy URLs are returned as strings, while the show methods open them in the SDK's own
     * web view.
     */
    public static String getUserPolicyURL() {
        return TermManager.getInstance().getUserPolicyURL();
    }


    public static void showPrivacyPolicyWebView() {
        TermManager.getInstance().showPrivacyPolicyWebView(mActivity);
    }
    
    public static String getPrivacyPolicyURL() {
        return TermManager.getInstance().getPrivacyPolicyURL();
    }

    // ----------------------------- Ranking-----------------------------------

    public static void fetchRanking(String type, int page, int pageSize) {
        // The ranking result string is forwarded raw; page and pageSize are passed unchanged.
        BranelinSDKCore.getInstance().fetchRanking(type, page, pageSize, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "fetchRankingSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchRankingFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    // ----------------------------- Cloud Cache-------------------------------
    public static void saveCloudFile(String content, long days, String tag) {
        // days is narrowed to int, so values beyond the int range wrap: 2147483648L becomes
        // -2147483648. Unity's messages use the Cache names, not File.
        BranelinSDKCore.getInstance().saveCloudFile(content, (int) days, tag, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "saveCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "saveCloudCacheFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Reads the cloud entry for the tag and forwards the SDK's string unchanged on
     * getCloudCacheSuccess.
     */
    public static void getCloudFile(String tag) {
        BranelinSDKCore.getInstance().getCloudFile(tag, new BranelinSDKCallback<String>() {
            @Override
            public void success(String s) {
                callBackToUnity(UNITY_CLASS , "getCloudCacheSuccess", s);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "getCloudCacheFailed", BranelinSDKErrorToJson(error));
            }
        });
    }

    /**
     * Sets the push alias only when the enable_start_push config is on; otherwise it returns after
     * a log line.
     */
    public static void setAlias(String data) {
        LogUtil.i("Plugin-setAlias："+ data);
        // Written with its full package name because the other SDKConfigManager, from the valderia
        // package, is the one imported.
        boolean enablePush = com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("enable_start_push", false, mActivity);
        // The config lookup defaults to false, so a missing key also blocks setAlias.
        if (!enablePush) {
            LogUtil.i("Push not turned on");
            return;
        }
        JodoPushClient.setAlias(data);
    }


    /**
     * Returns the core's stored activation code, which may be whatever the login overloads last
     * sent.
     */
    public static String getActivateCode(){
        return BranelinSDKCore.getInstance().getmActivateCode();
    }

    // ------------------------------ App signature --------------------------------
    public static String getAppSignMD5() {
        // These three signature getters return the core's strings for mActivity without any
        // formatting here.
        return BranelinSDKCore.getInstance().getAsg5(mActivity);
    }

    public static String getAppSignSHA1() {
        return BranelinSDKCore.getInstance().getAsg1(mActivity);
    }

    public static String getAppSignSHA256() {
        return BranelinSDKCore.getInstance().getAsg2(mActivity);
    }

    /**
     * Returns the SDK's own info JSON as is.
     */
    public static String getSDKInfoByJson(){
        LogUtil.i("Plugin-getSDKInfoByJson");
        return BranelinSDKCore.getInstance().getSdkInfoByJson(mActivity);
    }

    /**
     * Same pattern as mapParamsToJson but with Integer counts, so Unity receives numbers rather
     * than strings.
     */
    private static String unreadMessageMapParamsToJson(Map<String, Integer> map){
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        }catch (Exception e){
            LogUtil.e("MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    // ----------------------------- IP --------------------------------------------

    public static void fetchIPv4Info() {
        LogUtil.i("Plugin-fetchIPv4Info");
        // Network details arrive as a flat JSON object on fetchIPv4InfoSuccess.
        BranelinSDKCore.getInstance().fetchIPv4Info(new BranelinSDKCallback<BranelinSDKIPv4Info>() {
            @Override
            public void success(BranelinSDKIPv4Info branelinSDKIPv4Info) {
                callBackToUnity(UNITY_CLASS , "fetchIPv4InfoSuccess", parseIPv4InfoToJson(branelinSDKIPv4Info));
            }

            @Override
            public void failure(BranelinSDKError error) {
                callBackToUnity(UNITY_CLASS , "fetchIPv4InfoFailed", BranelinSDKErrorToJson(error));
            }
        });
    }
    /**
     * Fields are added in order, and a failure leaves the JSON with those added so far; a null
     * info yields "{}".
     */
    private static String parseIPv4InfoToJson(BranelinSDKIPv4Info info){
        JSONObject json = new JSONObject();
        try {
            json.put("ip", info.getIp());
            json.put("country", info.getCountry());
            json.put("countryCode", info.getCountryCode());
            json.put("countryChinese", info.getCountryChinese());
            json.put("region", info.getRegion());
            json.put("city", info.getCity());
            json.put("isp", info.getIsp());
        }catch (Exception e){
            LogUtil.e("parseIPv4InfoToJson---error:" + e);
        }
        return json.toString();
    }
     // ----------------------------- attribute------------------------------------------

    public static void startAttribute(boolean enableimei) {
        LogUtil.i("Plugin-startAttribute");
        // The distributor can be null, and the check below handles that by not returning early.
        String distributor = SDKConfigManager.getInstance().getFinalDistributor(mActivity);
        // A distributor containing "google" in any letter case, such as "GooglePlay", skips
        // attribution entirely; every other value, null included, continues.
        if (distributor!=null&&distributor.toLowerCase().contains("google")){
            return;
        }

        // The IMEI flag must be set before start so the SDK uses it for this run.
        SEAttributeSDK.getInstance().setEnableImei(enableimei);
        // This callback type is written with its full package name because a different
        // BranelinSDKCallback from the branelin core package is imported.
        SEAttributeSDK.getInstance().start(mActivity, new com.valderia.core.config.info.BranelinSDKCallback<String>() {
            @Override
            public void success(String data) {
                LogUtil.i("attribute","attributeDataSuccess:" + data);
                try {
                    // The ad loader class name is read reflectively from BraneLinSDK and asked to upload user info
                    Class branelinSDKClass = Class.forName("com.branelin.BraneLinSDK");
                    // getDeclaredField finds the field even if it is not public, but get below
                    // still needs access to it; a missing field throws NoSuchFieldException, which
                    // the catch logs.
                    Field loadClassField = branelinSDKClass.getDeclaredField("loadAdClass");
                    // get(null) reads a static field; a non-static field would throw
                    // NullPointerException, which is caught below.
                    Object adConfigClass = loadClassField.get(null);
                    LogUtil.i("attribute","ref loadAdClass is "+adConfigClass);
                    // The value is cast to String, so a non-string field throws
                    // ClassCastException; a blank class name skips the upload.
                    if (!StringUtil.isBlank((String) adConfigClass)) {
                        Class loadClass = Class.forName((String) adConfigClass);
                        Method uploadUserInfoMethod = loadClass.getMethod("uploadUserInfo", Context.class);
                        // newInstance needs an accessible no-argument constructor; each failure in
                        // this chain is only logged, and Unity is not told.
                        Object loadObj = loadClass.newInstance();
                        uploadUserInfoMethod.invoke(loadObj,mActivity);
                        LogUtil.i("Plugin-startAttribute invoke successful");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("Plugin-startAttribute invoke exception:" + e);
                }
            }

            @Override
            public void failure(com.valderia.core.config.info.BranelinSDKError branelinSDKError) {
                // Attribution failure is only logged; no Unity message is sent for either outcome
                // of startAttribute.
                LogUtil.i("attribute","attributeDataFailure:" + branelinSDKError.toString());
            }
        });
    }
}
