/*
 * Exposes one shared manager that turns the SDK's public login, link, unlink, password, token and
 * logout calls into background commands. Each public method builds a start-info object from its
 * request and runs a Cmd* class through BaseTask.runTask. A FinishListner then turns the
 * TaskResult into analytics events and a call to the caller's BranelinSDKCallback. Login results
 * go through logEventLogin and link results through logEventLink; on success these also set the
 * market user id and push user attributes through sendUpdateHMInfo and sendUpdateFbEmail. The only
 * state kept between calls is the last reported fbLoginId and email, stored in preferences by
 * sendUpdateFbEmail.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.IPublic;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.addition_event.MarketManager;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FacebookLinkRequest;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithAccountRequest;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithCustomSVC;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithFacebookRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithHmsRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.LoginWithTwitterRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.LinkFacebookStartInfo;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.commond.task.CmdChangePassword;
import com.branelin.sdk.commond.task.CmdClearLoginInfo;
import com.branelin.sdk.commond.task.CmdFetchEmailAuthCode;
import com.branelin.sdk.commond.task.CmdGetMobileAuthCode;
import com.branelin.sdk.commond.task.CmdLinkAccount;
import com.branelin.sdk.commond.task.CmdLinkAccountInfo;
import com.branelin.sdk.commond.task.CmdLinkEmail;
import com.branelin.sdk.commond.task.CmdLinkFacebook;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLinkMobile;
import com.branelin.sdk.commond.task.CmdLinkTwitter;
import com.branelin.sdk.commond.task.CmdLinkWeChat;
import com.branelin.sdk.commond.task.CmdLogUnlink;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginAccount;
import com.branelin.sdk.commond.task.CmdLoginCustomSVC;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginEmail;
import com.branelin.sdk.commond.task.CmdLoginFacebook;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginHms;
import com.branelin.sdk.commond.task.CmdLoginMobile;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.commond.task.CmdLoginTwitter;
import com.branelin.sdk.commond.task.CmdLoginVisitor;
import com.branelin.sdk.commond.task.CmdLoginWeChat;
import com.branelin.sdk.commond.task.CmdLogout;
import com.branelin.sdk.commond.task.CmdResetPasswordWithEmail;
import com.branelin.sdk.commond.task.CmdResetPasswordWithMobile;
import com.branelin.sdk.commond.task.CmdValidateToken;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKLoginManager implements IPublic {

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * exactly one manager is built, lazily and without explicit locking.
     */
    private static class Instance {
        static BranelinSDKLoginManager instance = new BranelinSDKLoginManager();
    }

    /**
     * Private so that getInstance is the only way to reach the manager.
     */
    private BranelinSDKLoginManager() {
    }

    public static BranelinSDKLoginManager getInstance() {
        return BranelinSDKLoginManager.Instance.instance;
    }

    /**
     * Default form used after normal logins and most links; it always asks for the HM send.
     */
    private void sendUpdateHMInfo() {
        sendUpdateHMInfo(true);
    }
    /**
     * Logs the "updateHMInfo" custom event with the attribute map from getUpdateHmParams,
     * forwarding needSendHm as the third logCustomEvent argument. The Facebook and email link
     * paths can pass false here.
     */
    private void sendUpdateHMInfo(boolean needSendHm) {
        BranelinSDKEvents.logCustomEvent("updateHMInfo", getUpdateHmParams(), needSendHm);
    }

    /**
     * Reports email and Facebook id changes as "updateUserInfoAttribution", but only when the
     * account is new or a value differs from the one last saved in preferences. The saved values
     * default to "" when absent, so the first call on a device compares against empty strings.
     */
    private void sendUpdateFbEmail( ) {
        String save_fbLoginId = PreferencesUtil.getString(ApplicationContextHolder.get(), "fbLoginId", "");
        String save_email = PreferencesUtil.getString(ApplicationContextHolder.get(), "email", "");
        BranelinSDKAccessToken branelinSDKAccessToken = BranelinSDKAccessToken.currentAccessToken();
        String fbLoginId = "";
        String email = "";
        boolean good_new = false;
        // Without a token or linked-account info, both current values stay "" and good_new stays
        // false.
        if (branelinSDKAccessToken!=null && branelinSDKAccessToken.getLinkedAccount() != null) {
            good_new = branelinSDKAccessToken.isNew_account();
            // Each non-blank email overwrites the previous one, so the last linked account with an
            // email wins. A Facebook account's email then overrides it below. Example: accounts
            // [A: "a@x", B: "b@x"] with no Facebook account give "b@x".
            for (BranelinSDKThirdPartyAccount account : branelinSDKAccessToken.getLinkedAccount().getAccounts()) {
                if ( !StringUtil.isBlank(account.getEmail())) {
                    email = account.getEmail();
                }
            }
            BranelinSDKThirdPartyAccount account = branelinSDKAccessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);
            if ( account != null){
                fbLoginId = account.getId();
                if ( !StringUtil.isBlank(account.getEmail())) {
                    email = account.getEmail();
                }
            }
        }
        // Example: saved ("", "a@x"), current ("", "a@x"), not new → nothing is sent. If good_new
        // is true the event fires even though nothing changed.
        if (good_new || !save_fbLoginId.equals(fbLoginId) || !save_email.equals(email)){
            if (StringUtil.isBlank(save_fbLoginId)) { save_fbLoginId = ""; }
            // Blank current values fall back to the saved ones, so a value once reported is never
            // replaced by a blank. Example: saved email "a@x", current email "" → "a@x" is sent
            // again.
            if (StringUtil.isBlank(fbLoginId)) { fbLoginId = save_fbLoginId; }

            if (StringUtil.isBlank(save_email)) { save_email = ""; }
            if (StringUtil.isBlank(email)) { email = save_email; }
            // When both values are still blank there is nothing worth reporting, and the
            // preferences are left untouched.
            if ( StringUtil.isBlank(email) && StringUtil.isBlank(fbLoginId)){ return; }
            // Final copies are needed because the anonymous HashMap initializer can only capture
            // effectively final locals, and fbLoginId and email were reassigned above.
            String  save_fbLoginId_final= fbLoginId;
            String  save_email_final= email;
            BranelinSDKEvents.logCustomEvent("updateUserInfoAttribution", new HashMap<String, Object>() {
                {
                    put("email", save_email_final);
                    put("fbLoginId", save_fbLoginId_final);
                }
            });
            // Saving after logging makes the next call compare against exactly what was just sent,
            // which stops repeats of the same pair.
            PreferencesUtil.putString(ApplicationContextHolder.get(), "fbLoginId", fbLoginId);
            PreferencesUtil.putString(ApplicationContextHolder.get(), "email", email);
        }
    }

    /**
     * Builds the attribute map shared by sendUpdateHMInfo and sendOnlyUpdateHmInfo. Email and
     * fbLoginId are derived as in sendUpdateFbEmail, but with no fallback to saved values, so they
     * are "" when the token lacks them. userId is the token uid, phone is always "", and country
     * is the core region lower-cased.
     */
    private Map<String, Object> getUpdateHmParams( ) {
        // A non-blank web-to-app payload in HMHelper marks the user; the flag is sent as the
        // string "1" or "0", not as a boolean.
        boolean isWeb2app = !StringUtil.isBlank(HMHelper.getInstance().getW2AData());
        BranelinSDKAccessToken branelinSDKAccessToken = BranelinSDKAccessToken.currentAccessToken();
        String fbLoginId = "";
        String email = "";
        String cpUserId = "";
        // With no current token or no linked-account info, email, fbLoginId and userId all stay
        // "".
        if (branelinSDKAccessToken!=null && branelinSDKAccessToken.getLinkedAccount() != null) {
            for (BranelinSDKThirdPartyAccount account : branelinSDKAccessToken.getLinkedAccount().getAccounts()) {
                if ( !StringUtil.isBlank(account.getEmail())) {
                    email = account.getEmail();
                }
            }
            BranelinSDKThirdPartyAccount account = branelinSDKAccessToken.getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Facebook);
            if ( account != null){
                fbLoginId = account.getId();
                if ( !StringUtil.isBlank(account.getEmail())) {
                    email = account.getEmail();
                }
            }
            cpUserId = branelinSDKAccessToken.getUid();
        }
        LogUtil.i(String.format("sendUpdateHMInfo email:%s,fbid:%s,uid:%s",email, fbLoginId, cpUserId));
        String  save_fbLoginId_final= fbLoginId;
        String  save_email_final= email;
        String  cpUserId_final= cpUserId;

        Map<String, Object> params = new HashMap<>();
        params.put("isWeb2AppUser", isWeb2app ? "1" : "0");
        params.put("email",         save_email_final);
        params.put("fbLoginId",     save_fbLoginId_final);
        params.put("userId",        cpUserId_final);
        params.put("phone",         "");
        params.put("country",       BranelinSDKCore.getInstance().getRegion().toLowerCase());

        return params;
    }

    /**
     * Sends the same attribute map straight through HMHelper.logHm with the caller's listener. It
     * skips BranelinSDKEvents and sendUpdateFbEmail, so no custom event is logged and the saved
     * preferences are not touched.
     */
    public void sendOnlyUpdateHmInfo(HMHelper.OnUploadListener listener) {
        Map<String, Object> params = getUpdateHmParams();
        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "updateHMInfo", params, listener);
    }

    /**
     * Queries the accounts linked to the current user through CmdLinkAccountInfo. The list goes to
     * the callback first and is then logged as one comma-separated string of account types. Both
     * event logging and the callback sit inside the null-callback check, so a null callback logs
     * nothing.
     */
    public void linkAccountInfo( Context context,final BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>> callback) {
        BaseTaskStartInfo linkAccountInfo = new BaseTaskStartInfo(context);
        BaseTask.runTask(CmdLinkAccountInfo.class, linkAccountInfo, new BaseTask.FinishListner<List<BranelinSDKThirdPartyAccount>>() {

            @Override
            public void onFinish(TaskResult<List<BranelinSDKThirdPartyAccount>> result) {
                if ( callback != null) {
                    if ( result.isFinish()){
                        callback.success(result.getFinishResult());
                        final List<BranelinSDKThirdPartyAccount> finishResult = result.getFinishResult();
                        final StringBuffer stringBuffer = new StringBuffer();
                        for(BranelinSDKThirdPartyAccount si:finishResult){
                            // The length check only keeps a separator off the front. Example: two
                            // accounts give "T1,T2", one gives "T1", and an empty list logs "".
                            if ( stringBuffer.length() != 0) {
                                stringBuffer.append(",");
                                stringBuffer.append(si.getType().toString());
                            } else {
                                stringBuffer.append(si.getType().toString());
                            }
                        }
                        BranelinSDKEvents.logCustomEvent("sdk_query_link_succ", new HashMap<String, Object>() {
                            {
                                put("account_type_info", stringBuffer.toString());
                            }
                        });
                    } else {
                        final BranelinSDKError error = result.getErrorResult();
                        callback.failure(error);
                        BranelinSDKEvents.logCustomEvent("sdk_query_link_failed", new HashMap<String, Object>() {
                            {
                                // Only the server domain selects the domain code and message; any
                                // other domain string, client or not, reports the client fields
                                // here.
                                put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                                put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Link outcome without the email/bonus params and with the HM send enabled.
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType type) {
        logEventLink(callback, result, type, false, true);
    }
    /**
     * Same as the three-argument form, but lets the caller ask for the email/bonus params; the HM
     * send stays enabled.
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final boolean addParams) {
        logEventLink(callback, result, account_type, addParams, true);
    }
    /**
     * Central handler for every link command's result. On success it logs sdk_link_succ, updates
     * user attributes and then calls callback.success with a LinkResult. On failure it logs
     * sdk_link_failed and calls callback.failure. Nothing at all happens when callback is null,
     * including the attribute updates.
     */
    private void logEventLink(final BranelinSDKCallback<LinkResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final boolean addParams, boolean needSendHm) {
        if (callback!= null) {
            if (result.isFinish()) {
                final CommonAccount finishResult = result.getFinishResult();
                // The CommonAccount is parsed into an access token here for the event and parsed
                // again for the callback at the end. The token is only used to find the linked
                // account of the type that was just linked.
                BranelinSDKLoginResult branelinSDKLoginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult));
                BranelinSDKThirdPartyAccount actTp = branelinSDKLoginResult.getAccessToken().getLinkedAccount().getAccountWithType(account_type);
                String actTpId = "";
                String email = "";
                // If no linked account of that type is present, third_account_id is sent as "" and
                // the email is treated as "".
                if ( actTp != null){
                    actTpId = actTp.getId();
                    email = actTp.getEmail();
                }
                String actTpId_final = actTpId;
                String email_final = email;
                Map event_params = new HashMap();
                event_params.put("account_type",     account_type.getName());
                event_params.put("third_account_id", actTpId_final);
                // Callers pass true only when their bonus value is "1", which is why "bonus" is
                // written as the constant "1". org.json's put with a null value removes the name,
                // so a null email leaves the "email" key out.
                if (addParams) {
                    JSONObject email_bonus = new JSONObject();
                    try {
                        email_bonus.put("email", email_final);
                    } catch (JSONException e) {
                    }
                    try {
                        email_bonus.put("bonus", "1");
                    } catch (JSONException e) {
                    }

                    event_params.put("params", email_bonus);
                }

                BranelinSDKEvents.logCustomEvent("sdk_link_succ", event_params);
                // Attribute updates run before the callback, so both the HM event and the
                // preference comparison see the newly linked account. needSendHm only affects the
                // HM event, not sendUpdateFbEmail.
                sendUpdateHMInfo(needSendHm);
                sendUpdateFbEmail();
                callback.success(new LinkResult(BranelinSDKAccessToken.parse(finishResult)));
            } else {
                final BranelinSDKError error = result.getErrorResult();
                // Same domain rule as linkAccountInfo: the server domain reports domain values,
                // and every other domain reports client values.
                BranelinSDKEvents.logCustomEvent("sdk_link_failed", new HashMap<String, Object>() {
                    {
                        put("account_type", account_type.getName());
                        put("errorCode", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainCode() : error.getClientCode());
                        put("errorMsg", "SDKErrorDomainSDKServer".equals(error.getErrorDomain()) ? error.getDomainMessage() : error.getClientMessage());
                    }
                });
                callback.failure(result.getErrorResult());
            }
        }
    }


    /**
     * Normal login outcome, with the user-verify flag off.
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType type) {
        logEventLogin(callback, result, type,  false);
    }

    /**
     * Central handler for login command results. When user_verify is true, success only logs
     * sdk_userVerify_succ: no market id, no register report and no attribute updates, though the
     * callback still receives a full login result. When false, success logs
     * game_account_login_client, sets the market user id, reports a registration for new accounts
     * and pushes user attributes, all before callback.success.
     */
    private void logEventLogin(final BranelinSDKCallback<BranelinSDKLoginResult> callback, TaskResult<CommonAccount> result, final BranelinSDKAccountType account_type, final boolean user_verify) {
        if (callback!= null) {
            if (result.isFinish()) {
                final CommonAccount finishResult = result.getFinishResult();
                if ( user_verify) {
                    BranelinSDKEvents.logCustomEvent("sdk_userVerify_succ", new HashMap<String, Object>() {
                        {
                            put("account_type", account_type.getName());
                        }
                    });
                } else {
                    BranelinSDKLoginResult branelinSDKLoginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult));
                    // Finds the third-party account of the type used to log in, to attach its id
                    // and email. A missing match sends "" for third_account_id and an email of "".
                    BranelinSDKThirdPartyAccount actTp = branelinSDKLoginResult.getAccessToken().getLinkedAccount().getAccountWithType(account_type);
                    String actTpId = "";
                    String email = "";
                    if ( actTp != null){
                        actTpId = actTp.getId();
                        email = actTp.getEmail();
                    }
                    String actTpId_final = actTpId;

                    JSONObject email_bonus = new JSONObject();
                    try{
                        email_bonus.put("email", email);
                    } catch ( JSONException e) {
                    }
                    BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap<String, Object>() {
                        {
                            put("account_type",     account_type.getName());
                            put("third_account_id", actTpId_final);
                            put("params", email_bonus);
                        }
                    });

                    // The game account id becomes the market user id on every non-verify login.
                    // logout clears it again.
                    MarketManager.setUserUniqueID(finishResult.getGameAccountId());
                    if (finishResult.isNewAccount()) {
                        // This uses the enum's name field rather than getName(), and runs only
                        // when the server marked the account as new.
                        MarketManager.reportRegister(account_type.name, true);
                    }
                    sendUpdateHMInfo( );
                    sendUpdateFbEmail();
                }
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult)));
            } else {
                final BranelinSDKError error = result.getErrorResult();
                // Both sets of codes and messages are read up front so that the anonymous maps
                // below capture finals.
                final int clientCode = error.getClientCode();
                final String clientMsg = error.getClientMessage();
                final int serveCode = error.getDomainCode();
                final String serveMsg = error.getDomainMessage();
                if ( user_verify) {
                    BranelinSDKEvents.logCustomEvent("sdk_userVerify_failed", new HashMap<String, Object>() {
                        {
                            put("account_type", account_type.getName());
                            // The domain test is the opposite of the link handlers: only the
                            // client domain selects client values, and any other domain reports
                            // server values.
                            put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
                            put("errorMsg",  "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);
                        }
                    });
                } else {
                    BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap<String, Object>() {
                        {
                            put("account_type", account_type.getName());
                            put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientCode : serveCode);
                            put("errorMsg",  "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? clientMsg : serveMsg);
                        }
                    });
                }
                callback.failure(result.getErrorResult());
            }
        }
    }

    /**
     * A null request logs in with createAccount false and no active code. The result is reported
     * as HUAWEI.
     */
    public void loginWithHms(Context context, LoginWithHmsRequest  loginWithHmsRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = loginWithHmsRequest == null ? new SingleLoginTypeStartInfo(context, false, null) : new SingleLoginTypeStartInfo(context, loginWithHmsRequest.isCreateAccount(), loginWithHmsRequest.getActiveCode());
        BaseTask.runTask(CmdLoginHms.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.HUAWEI);
            }
        });
     }

    public void loginWithGooglePlayGame( Context context, LoginWithGooglePlayGameRequest loginWithGooglePlayGameRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // A null request means createAccount false and no active code; the same defaulting is
        // repeated in the other single-type logins below.
        boolean createAccount = loginWithGooglePlayGameRequest == null ? false : loginWithGooglePlayGameRequest.isCreateAccount();
        String activeCode     = loginWithGooglePlayGameRequest == null ? null : loginWithGooglePlayGameRequest.getActiveCode();
        BaseTask.runTask(CmdLoginGoogle.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Google);
            }
        });
    }


    public void loginWithWeChat( Context context, LoginWithWeChatRequest loginWithWeChatRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // A null request gets the same defaults as the other single-type logins. Only a non-null
        // request can turn on user verification or supply an auth code.
        SingleLoginTypeStartInfo singleLoginTypeStartInfo = loginWithWeChatRequest == null ? new SingleLoginTypeStartInfo(context, false, null) : new SingleLoginTypeStartInfo(context, loginWithWeChatRequest.isCreateAccount(), loginWithWeChatRequest.getActiveCode());
        if ( loginWithWeChatRequest != null) {
            singleLoginTypeStartInfo.setUserVerify(loginWithWeChatRequest.isUserVerify());
            singleLoginTypeStartInfo.setAuthCode(loginWithWeChatRequest.getAuthCode());
        }
        BaseTask.runTask(CmdLoginWeChat.class, singleLoginTypeStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // The verify flag is read back from the start info, so the event choice in
                // logEventLogin matches what the command was started with.
                logEventLogin(callback, result, BranelinSDKAccountType.WeChat, singleLoginTypeStartInfo.isUserVerify());
            }
        });
    }

    /**
     * Facebook-type login with the shared null-request defaults; the result is reported as
     * Facebook.
     */
    public void loginWithFacebook(Context context, LoginWithFacebookRequest loginWithFacebookRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = loginWithFacebookRequest == null ? false : loginWithFacebookRequest.isCreateAccount();
        String activeCode     = loginWithFacebookRequest == null ? null : loginWithFacebookRequest.getActiveCode();
        BaseTask.runTask(CmdLoginFacebook.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Facebook);
            }
        });
    }
    /**
     * Twitter-type login with the shared null-request defaults.
     */
    public void loginWithTwitter(Context context, LoginWithTwitterRequest loginWithTwitterRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = loginWithTwitterRequest == null ? false : loginWithTwitterRequest.isCreateAccount();
        String activeCode     = loginWithTwitterRequest == null ? null : loginWithTwitterRequest.getActiveCode();
        BaseTask.runTask(CmdLoginTwitter.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Twitter);
            }
        });
    }

    /**
     * Same pattern, reported as OPPO_NET.
     */
    public void loginWithOppoNet(Context context, LoginWithOppoNetRequest loginWithOppoNetRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = loginWithOppoNetRequest == null ? false : loginWithOppoNetRequest.isCreateAccount();
        String activeCode     = loginWithOppoNetRequest == null ? null : loginWithOppoNetRequest.getActiveCode();
        BaseTask.runTask(CmdLoginOppoNet.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.OPPO_NET);
            }
        });
    }


    /**
     * Device-bound login with the shared null-request defaults; the result is reported as Device.
     */
    public void loginWithDevice( Context context, LoginWithDeviceRequest loginWithDeviceRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = loginWithDeviceRequest == null ? false : loginWithDeviceRequest.isCreateAccount();
        String activeCode     = loginWithDeviceRequest == null ? null : loginWithDeviceRequest.getActiveCode();
        BaseTask.runTask(CmdLoginDevice.class, new SingleLoginTypeStartInfo(context, createAccount, activeCode), new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Device);
            }
        });
    }

    /**
     * Requests an SMS code for phoneNumber. createAccount is false and there is no active code,
     * since no account is being made. Events use type 0 for phone, matching the reset-password
     * events. On failure the callback runs first, and an event is logged only for the client or
     * server domain; any other domain logs no event.
     */
    public void fetchMobileAuthCode( Context context, final String phoneNumber, final BranelinSDKCallback<String> callback) {

        BaseTask.runTask(CmdGetMobileAuthCode.class, new MobileAuthCodeStartInfo(context, false, null, phoneNumber), new BaseTask.FinishListner<String>() {

            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap<String, Object>() {
                            {
                                put("account_num", phoneNumber);
                                put("type", 0);
                            }
                        });
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num", phoneNumber);
                                    put("type", 0);
                                    put("errorCode", finishMessage.getErrorResult().getClientCode());
                                    put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num", phoneNumber);
                                    put("type", 0);
                                    put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                    put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies every mobile field from the request, including one-click, verify, auth code and
     * password. A null request starts the command with no phone number or code.
     */
    public void loginWithMobile(Context context, LoginWithMobileRequest loginWithMobileRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        MobileAuthCodeStartInfo mobileAuthCodeStartInfo;
        if ( loginWithMobileRequest != null) {
            mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, loginWithMobileRequest.isCreateAccount(), loginWithMobileRequest.getActiveCode(), loginWithMobileRequest.getPhoneNumber());
            mobileAuthCodeStartInfo.setCode(loginWithMobileRequest.getCode());
            mobileAuthCodeStartInfo.setIsOneClickLogin(loginWithMobileRequest.getIsOneClickLogin());
            mobileAuthCodeStartInfo.setUserVerify(loginWithMobileRequest.isUserVerify());
            mobileAuthCodeStartInfo.setAuthCode(loginWithMobileRequest.getAuthCode());
            mobileAuthCodeStartInfo.setPwd(loginWithMobileRequest.getPwd());
        } else {
            mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, false, null, null);
        }
        BaseTask.runTask(CmdLoginMobile.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // The one-click flag picks the reported type: true reports MobileOneKey, false
                // reports Mobile. The verify flag picks between login and verify events.
                logEventLogin(callback, result,   mobileAuthCodeStartInfo.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile, mobileAuthCodeStartInfo.isUserVerify());
            }
        });
    }

    /**
     * The UI's form of resetPasswordWithMobile: new password before the SMS code; type "3" is the
     * phone-number reset, the only kind resetPasswordWithMobile does.
     */
    public void resetPassword(Context context, String phoneNum, String pwd, String code, String type, BranelinSDKCallback<String> callback) {
        resetPasswordWithMobile(context, phoneNum, code, pwd, callback);
    }

    /**
     * Takes code before pwd, the reverse of resetPassword's order. On success the event is logged
     * before callback.success. On failure an event is logged only for the client or server domain,
     * and callback.failure runs either way.
     */
    public void resetPasswordWithMobile(Context context, final String phoneNum, String code, String pwd, final BranelinSDKCallback<String> callback) {
        MobileAuthCodeStartInfo mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, false, null, phoneNum);
        mobileAuthCodeStartInfo.setCode(code);
        mobileAuthCodeStartInfo.setPwd(pwd);
        BaseTask.runTask(CmdResetPasswordWithMobile.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap<String, Object>() {
                            {
                                put("type", 0);
                                put("account_num",  phoneNum);
                            }
                        });
                        callback.success(finishMessage.getFinishResult());
                    } else {
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num",  phoneNum);
                                    put("type", 0);
                                    put("errorCode", finishMessage.getErrorResult().getClientCode());
                                    put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num",  phoneNum);
                                    put("type", 0);
                                    put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                    put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                        callback.failure(finishMessage.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * Takes no Context, so the start info is built with a null context. Events use type 1 to mark
     * email, in contrast to type 0 for phone.
     */
    public void fetchEmailAuthCode(final String email, final BranelinSDKCallback<String> callback) {
        EmailAuthCodeStartInfo emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(null, false, null, email, null);
        BaseTask.runTask(CmdFetchEmailAuthCode.class, emailAuthCodeStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        BranelinSDKEvents.logCustomEvent("sdk_fetch_code_succ", new HashMap<String, Object>() {
                            {
                                put("account_num", email);
                                put("type", 1);
                            }
                        });

                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", finishMessage.getErrorResult().getClientCode());
                                    put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_fetch_code_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num", email);
                                    put("type", 1);
                                    put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                    put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Email login. The verify flag is copied to the start info, and it picks the verify events
     * when set.
     */
    public void loginWithEmail(Context context, LoginWithEmailRequest loginWithEmailRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        EmailAuthCodeStartInfo emailAuthCodeStartInfo;
        if ( loginWithEmailRequest == null) {
            // A null request starts the command with no email, code or password and with
            // verification off.
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(context, false, null, null, null);
        } else {
            emailAuthCodeStartInfo = new EmailAuthCodeStartInfo(context, loginWithEmailRequest.isCreateAccount(), loginWithEmailRequest.getActiveCode(), loginWithEmailRequest.getEmail(), null);
            emailAuthCodeStartInfo.setCode(loginWithEmailRequest.getCode());
            emailAuthCodeStartInfo.setPassword(loginWithEmailRequest.getPassword());
            emailAuthCodeStartInfo.setUserVerify(loginWithEmailRequest.isUserVerify());
            emailAuthCodeStartInfo.setAuthCode(loginWithEmailRequest.getAuthCode());
        }

        BaseTask.runTask(CmdLoginEmail.class, emailAuthCodeStartInfo, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Email, emailAuthCodeStartInfo.isUserVerify());
            }
        });
    }

    /**
     * A null request returns at once without calling the callback, so the caller gets no outcome.
     * Otherwise account, password, email and the custom-account flag are copied into the start
     * info.
     */
    public void loginWithAccount(Context context, LoginWithAccountRequest loginWithAccountRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        if ( loginWithAccountRequest == null) { return; }
        AccountLoginStartInfo accountLoginStartInfo = new AccountLoginStartInfo(context, loginWithAccountRequest.isCreateAccount(), loginWithAccountRequest.getActiveCode());
        accountLoginStartInfo.setCustomAccount(loginWithAccountRequest.isCustomAccount());
        accountLoginStartInfo.setAccount(loginWithAccountRequest.getAccount());
        accountLoginStartInfo.setPassword(loginWithAccountRequest.getPassword());
        accountLoginStartInfo.setEmail(loginWithAccountRequest.getEmail());
        BaseTask.runTask(CmdLoginAccount.class, accountLoginStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Account);
            }
        });
    }

    /**
     * A null request returns silently, as in loginWithAccount. Links are started with
     * createAccount false and no active code, and the result goes through logEventLink as Account.
     */
    public void linkWithAccount(Context context, LinkWithAccountRequest linkWithAccountRequest, final BranelinSDKCallback<LinkResult> callback) {
        if (linkWithAccountRequest == null) { return; }
        AccountLoginStartInfo cmdLinkAccount = new AccountLoginStartInfo(context, false, null);
        cmdLinkAccount.setCustomAccount(linkWithAccountRequest.isCustomAccount());
        cmdLinkAccount.setAccount(linkWithAccountRequest.getAccount());
        cmdLinkAccount.setPassword(linkWithAccountRequest.getPassword());
        BaseTask.runTask(CmdLinkAccount.class, cmdLinkAccount, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.Account);
            }
        });
    }

    /**
     * The callback is called unconditionally and before the event. On failure an event is logged
     * only when the error domain is client or server.
     */
    public void changePassword(Context context, ChangePasswordRequest changePasswordRequest, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdChangePassword.class, new ChangePasswordStartInfo(context, changePasswordRequest.getOldPassword(), changePasswordRequest.getNewPassword()), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> result) {
                if ( result.isFinish()) {
                    callback.success(result.getFinishResult());
                    // A success event carries no parameters, so null is passed instead of a map.
                    BranelinSDKEvents.logCustomEvent("sdk_change_password_succ", null);
                } else {
                    callback.failure(result.getErrorResult());
                    final int clientCode = result.getErrorResult().getClientCode();
                    final String clientMsg = result.getErrorResult().getClientMessage();
                    final int serveCode = result.getErrorResult().getDomainCode();
                    final String serveMsg = result.getErrorResult().getDomainMessage();
                    if ("SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                        BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap<String, Object>() {
                            {
                                put("errorCode", clientCode);
                                put("errorMsg", clientMsg);
                            }
                        });
                    } else if ("SDKErrorDomainSDKServer".equals(result.getErrorResult().getErrorDomain())) {
                        BranelinSDKEvents.logCustomEvent("sdk_change_password_failed", new HashMap<String, Object>() {
                            {
                                put("errorCode", serveCode);
                                put("errorMsg", serveMsg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Visitor login, with the shared null-request defaults for createAccount and active code.
     */
    public void loginWithVisitor(Context context, LoginWithVisitorRequest loginWithVisitorRequest, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = loginWithVisitorRequest == null ? false : loginWithVisitorRequest.isCreateAccount();
        String activeCode     = loginWithVisitorRequest == null ? null : loginWithVisitorRequest.getActiveCode();
        SingleLoginTypeStartInfo startInfo = new SingleLoginTypeStartInfo(context, createAccount, activeCode);
        BaseTask.runTask(CmdLoginVisitor.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.Visitor);
            }
        });
    }

    public void loginWithCustomSVC(Context context, LoginWithCustomSVC request, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // createAccount is fixed to true with no active code, so this login always allows a new
        // account to be made; the result is reported as CUSTOM_SVC.
        SingleLoginTypeStartInfo startInfo = new SingleLoginTypeStartInfo(context, true, null );
        BaseTask.runTask(CmdLoginCustomSVC.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.CUSTOM_SVC);
            }
        });
    }

    /**
     * The same command and reporting as the overload above, for callers that have no request
     * object.
     */
    public void loginWithCustomSVC(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        SingleLoginTypeStartInfo startInfo = new SingleLoginTypeStartInfo(context, true, null );
        BaseTask.runTask(CmdLoginCustomSVC.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLogin(callback, result, BranelinSDKAccountType.CUSTOM_SVC);
            }
        });
    }


    /**
     * On success, the market user id is cleared after the callback. Both the clearing and the
     * events sit inside the null-callback check, so with a null callback the market id stays set.
     */
    public void logout(Context context, final BranelinSDKCallback<String> callback) {
        BaseTask.runTask(CmdLogout.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {

            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        MarketManager.setUserUniqueID(null);
                        BranelinSDKEvents.logCustomEvent("sdk_logout_succ", null);
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap<String, Object>() {
                                {
                                    put("errorCode", finishMessage.getErrorResult().getClientCode());
                                    put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_logout_failed", new HashMap<String, Object>() {
                                {
                                    put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                    put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback, and the task's finish result is only written to the
     * log.
     */
    public void clearLoginInfo(Context context) {
        BaseTask.runTask(CmdClearLoginInfo.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<String>() {

            @Override
            public void onFinish(TaskResult<String> result) {
                LogUtil.i(result.getFinishResult());
            }

        });
    }

    /**
     * Runs CmdLogUnlink for one account type. The event's "unlink" field is inverted from the
     * flag: unLink true is logged as 0 and false as 1. Failure events are logged only for the
     * client or server domain, and callback.failure runs either way.
     */
    public void logUnlink(Context context, final BranelinSDKAccountType type, final boolean unLink, final BranelinSDKCallback<LogUnlinkInfo> callback) {
        BaseTask.runTask(CmdLogUnlink.class, new LogUnlinkInfo(context, unLink, type.getName()), new BaseTask.FinishListner<LogUnlinkInfo>() {

            @Override
            public void onFinish(TaskResult<LogUnlinkInfo> result) {
                if ( callback != null) {
                    if ( result.isFinish()) {

                        BranelinSDKEvents.logCustomEvent("sdk_unlink_succ", new HashMap<String, Object>() {
                            {
                                put("unlink", unLink ? 0 : 1);
                                put("account_type", type.getName());
                            }
                        });
                        callback.success(result.getFinishResult());
                    } else {
                        final BranelinSDKError error = result.getErrorResult();
                        if ( "SDKErrorDomainSDKClient".equals(result.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed",  new HashMap<String, Object>(){
                                {
                                    put("unlink", unLink ? 0 : 1);
                                    put("account_type", type.getName());
                                    put("errorCode", error.getClientCode());
                                    put("errorMsg", error.getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_unlink_failed", new HashMap<String, Object>() {
                                {
                                    put("unlink", unLink ? 0 : 1);
                                    put("account_type", type.getName());
                                    put("errorCode", error.getDomainCode());
                                    put("errorMsg", error.getDomainMessage());
                                }
                            });
                        }
                        callback.failure(result.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * Uses logUnlink with unLink true on the current token's account type, so its events record
     * unlink 0. Without a current token no task runs, and the callback receives client-domain
     * error 100004 directly.
     */
    public void deleteAccount(Context context, final BranelinSDKCallback<LogUnlinkInfo> branelinSDKCallback) {
        BranelinSDKAccessToken branelinSDKAccessToken = BranelinSDKAccessToken.currentAccessToken();
        if ( branelinSDKAccessToken != null) {
            // The wrapper only forwards success and failure; it adds no events beyond those
            // logUnlink already logs.
            logUnlink(context, BranelinSDKAccountType.parse(branelinSDKAccessToken.getAccount_type()), true, new BranelinSDKCallback<LogUnlinkInfo>() {

                @Override
                public void success(LogUnlinkInfo result) {

                    branelinSDKCallback.success(result);
                }

                @Override
                public void failure(BranelinSDKError error) {

                    branelinSDKCallback.failure(error);
                }
            });
        } else {
            branelinSDKCallback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("you do not login").setErrorDomain("SDKErrorDomainSDKClient").build());
        }
    }

    /**
     * On success the callback gets the literal "success", not the task's result string. Events use
     * type 1 for email. callback.failure runs before the failure event.
     */
    public void resetPasswordWithEmail(Context context, final String email, String pwd, String code, final BranelinSDKCallback<String> callback) {
        EmailAuthCodeStartInfo cmdUnlinkStartInfo = new EmailAuthCodeStartInfo(context, false, null, email, null);
        cmdUnlinkStartInfo.setPassword(pwd);
        cmdUnlinkStartInfo.setCode(code);
        BaseTask.runTask(CmdResetPasswordWithEmail.class, cmdUnlinkStartInfo, new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        callback.success("success");
                        BranelinSDKEvents.logCustomEvent("sdk_reset_password_succ", new HashMap<String, Object>() {
                            {
                                put("type", 1);
                                put("account_num",  email);
                            }
                        });
                    } else {
                        callback.failure(finishMessage.getErrorResult());
                        if ("SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num",  email);
                                    put("type", 1);
                                    put("errorCode", finishMessage.getErrorResult().getClientCode());
                                    put("errorMsg", finishMessage.getErrorResult().getClientMessage());
                                }
                            });
                        } else if ("SDKErrorDomainSDKServer".equals(finishMessage.getErrorResult().getErrorDomain())) {
                            BranelinSDKEvents.logCustomEvent("sdk_reset_password_failed", new HashMap<String, Object>() {
                                {
                                    put("account_num",  email);
                                    put("type", 1);
                                    put("errorCode", finishMessage.getErrorResult().getDomainCode());
                                    put("errorMsg", finishMessage.getErrorResult().getDomainMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Validation only: the token is checked and the outcome passed on, with no login events or
     * attribute updates.
     */
    public void verifySessionToken(Context context, String currentToken, final BranelinSDKCallback<String> callback) {
        verifySessionToken(context, currentToken, callback, false);
    }

    /**
     * With login true, a successful validation is also treated as a login. The market id is set
     * from the current account, game_account_login_client is logged for the last login type, and
     * user attributes are pushed. Unlike logEventLogin, no registration is reported. The callback
     * is called before this work starts.
     */
    public void verifySessionToken(final Context context, String currentToken, final BranelinSDKCallback<String> callback, final boolean login) {
        BaseTask.runTask(CmdValidateToken.class, new TokenStartInfo(context, currentToken), new BaseTask.FinishListner<String>() {
            @Override
            public void onFinish(TaskResult<String> finishMessage) {
                if (callback != null) {
                    if ( finishMessage.isFinish()) {
                        callback.success(finishMessage.getFinishResult());
                        // Returning here keeps plain validations from producing login events.
                        if ( !login) { return;}
                        final CommonAccount finishResult = CommonAccountManager.getInstance(null).getCurrentAccount();
                        MarketManager.setUserUniqueID(finishResult.getGameAccountId());
                        // The type comes from the stored last login, not from the token. An Unknow
                        // type usually finds no linked account, so third_account_id is then "".
                        final BranelinSDKAccountType account_type = lastLoginType(context);

                        BranelinSDKLoginResult branelinSDKLoginResult = new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(finishResult));
                        BranelinSDKThirdPartyAccount actTp = branelinSDKLoginResult.getAccessToken().getLinkedAccount().getAccountWithType(account_type);
                        String actTpId = "";
                        String email = "";
                        if ( actTp != null){
                            actTpId = actTp.getId();
                            email = actTp.getEmail();
                        }
                        String actTpId_final = actTpId;
                        JSONObject email_bonus = new JSONObject();
                        try{
                            email_bonus.put("email", email);
                        } catch ( JSONException e) {
                        }
                        BranelinSDKEvents.logCustomEvent("game_account_login_client", new HashMap<String, Object>() {
                            {
                                put("account_type",     account_type.getName());
                                put("third_account_id", actTpId_final);
                                put("params", email_bonus);
                            }
                        });
                        sendUpdateHMInfo( );
                        sendUpdateFbEmail( );
                    } else {
                        // Client-domain errors report client fields; every other domain reports
                        // domain fields.
                        final boolean isClient = "SDKErrorDomainSDKClient".equals(finishMessage.getErrorResult().getErrorDomain());
                        BranelinSDKEvents.logCustomEvent("sdk_verifyToken_failed", new HashMap<String, Object>() {
                            {
                                put("errorCode", isClient ? finishMessage.getErrorResult().getClientCode() : finishMessage.getErrorResult().getDomainCode());
                                put("errorMsg", isClient ? finishMessage.getErrorResult().getClientMessage() : finishMessage.getErrorResult().getDomainMessage());
                            }
                        });
                        callback.failure(finishMessage.getErrorResult());
                    }
                }
            }
        });
    }

    /**
     * The account type is taken from the last account before the relogin starts, and "UNKNOW" is
     * used when there is none. Both outcome events report that type. Success logs only
     * account_type: there is no third_account_id, market id or attribute update. A cancel sends
     * client error 100001 with no event.
     */
    public void reLoginFlow(Context context, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        final CommonAccount commonAccount = CommonAccountManager.getInstance(context).getLastAccount();
        final String accountType = commonAccount != null ? commonAccount.getReloginInfo().getAccountType().getName() : "UNKNOW";

        CommonLoginManager.getInstance().startReloginFlow(context, null, null, new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount result) {
                BranelinSDKEvents.logCustomEvent("game_account_login_client",  new HashMap<String, Object>() {
                    {
                        put("account_type",     accountType);
                    }
                });
                callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result)));
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                 BranelinSDKEvents.logCustomEvent("sdk_login_failed", new HashMap<String, Object>() {
                    {
                        put("account_type", accountType);
                        put("errorCode", "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientCode() : error.getDomainCode());
                        put("errorMsg",  "SDKErrorDomainSDKClient".equals(error.getErrorDomain()) ? error.getClientMessage() : error.getDomainMessage());
                    }
                });
                callback.failure(error);
            }

            @Override
            public void onCancel() {
                callback.failure(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
            }
        });
    }

    /**
     * Links the Google type using a bare start info, with no request options.
     */
    public void linkGooglePlayGame(Context context, final BranelinSDKCallback<LinkResult> callback) {
        BaseTaskStartInfo cmdLinkGoogleInfo = new BaseTaskStartInfo(context);
        BaseTask.runTask(CmdLinkGooglePlayGame.class, cmdLinkGoogleInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.Google);
            }
        });
    }

    /**
     * Same as the request form with no auth code or force-link.
     */
    public void linkWeChat(Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkWeChat(context, null, callback);
    }

    public void linkWeChat( Context context, LinkRequest linkRequest, final BranelinSDKCallback<LinkResult> callback) {
        // Auth code and force-link are set only when a request is given. Otherwise the command
        // starts with plain defaults.
        SingleLoginTypeStartInfo weChatStartInfo = new SingleLoginTypeStartInfo(context, false, null);
        if ( linkRequest != null) {
            weChatStartInfo.setAuthCode(linkRequest.getAuthCode());
            weChatStartInfo.setForceLink(linkRequest.isForceLink());
        }
        BaseTask.runTask(CmdLinkWeChat.class, weChatStartInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.WeChat);
            }
        });
    }


    /**
     * Wraps null in a FacebookLinkRequest, so the longer forms always receive a request object.
     */
    public void linkFacebook( Context context, final BranelinSDKCallback<LinkResult> callback) {
        linkFacebook(context, new FacebookLinkRequest(null), callback);
    }

    /**
     * Keeps the HM send enabled.
     */
    public void linkFacebook( Context context, final FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback) {
        linkFacebook(context, request, callback, true);
    }

    public void linkFacebook( Context context, final FacebookLinkRequest request, final BranelinSDKCallback<LinkResult> callback, final boolean needSendHm) {
        // The bonus goes into the start info. In the listener, a bonus equal to "1" turns on the
        // email/bonus event params, and any other value, null included, leaves them off.
        BaseTaskStartInfo cmdLinkFacebookInfo = new LinkFacebookStartInfo(request.getBonus(), context);
        BaseTask.runTask(CmdLinkFacebook.class, cmdLinkFacebookInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.Facebook, "1".equals(request.getBonus()), needSendHm);
            }
        });
    }

    public void linkTwitter(Context context, final BranelinSDKCallback<LinkResult> callback) {
        BaseTaskStartInfo cmdLinkTwitterInfo = new BaseTaskStartInfo(context);
        BaseTask.runTask(CmdLinkTwitter.class, cmdLinkTwitterInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                logEventLink(callback, result, BranelinSDKAccountType.Twitter);
            }
        });
    }

    public void linkEmail(Context context, LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback) {
        linkEmail(context, request, callback, true);
    }
    /**
     * Bonus is passed to the constructor and set again through setBonus. A null request starts
     * with no email and no bonus, so the event params stay off.
     */
    public void linkEmail(Context context, LinkWithEmailRequest request, final BranelinSDKCallback<LinkResult> callback, final boolean needSendHm) {

        final EmailAuthCodeStartInfo startInfo;
        if ( request != null) {
            startInfo = new EmailAuthCodeStartInfo(context, false, null, request.getEmail(), request.getBonus());
            startInfo.setPassword(request.getPassword());
            startInfo.setCode(request.getCode());
            startInfo.setBonus(request.getBonus());
        } else {
            startInfo = new EmailAuthCodeStartInfo(context, false, null, null, null);
        }
        BaseTask.runTask(CmdLinkEmail.class, startInfo, new BaseTask.FinishListner<CommonAccount>() {
            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // The bonus is read back from the start info, so the event params follow what the
                // command was started with.
                logEventLink(callback, result, BranelinSDKAccountType.Email, "1".equals(startInfo.getBonus()), needSendHm);
            }
        });
    }

    /**
     * A null request returns without calling the callback. The request is written to the log
     * through its toString before the link starts.
     */
    public void linkMobile(Context context, LinkWithMobileRequest request, final BranelinSDKCallback<LinkResult> callback) {
        if ( request == null) { return; }
        LogUtil.i("LoginWithMobileRequest:" + request);
        final MobileAuthCodeStartInfo mobileAuthCodeStartInfo = new MobileAuthCodeStartInfo(context, false, null, request.getPhoneNumber());
        mobileAuthCodeStartInfo.setForceLink(request.isForceLink());
        mobileAuthCodeStartInfo.setCode(request.getCode());
        mobileAuthCodeStartInfo.setIsOneClickLogin(request.isOneClick());
        mobileAuthCodeStartInfo.setAuthCode(request.getAuthCode());
        mobileAuthCodeStartInfo.setPwd(request.getPwd());

        BaseTask.runTask(CmdLinkMobile.class, mobileAuthCodeStartInfo, new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // The one-click flag picks MobileOneKey or Mobile, as in loginWithMobile.
                logEventLink(callback, result,   mobileAuthCodeStartInfo.getIsOneClickLogin() ? BranelinSDKAccountType.MobileOneKey : BranelinSDKAccountType.Mobile);
            }
        });
    }

    public void fetchCurrentLinkedAccount(Context context, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        fetchCurrentLinkedAccount(context, null, callback);
    }

    /**
     * Runs synchronously with no task: the current CommonAccount is copied into a
     * BranelinSDKLinkedAccount by BranelinTransMaker.transform. When nobody is logged in, the
     * callback gets error 100004 "notLogin", built without an error domain.
     */
    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, final BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        CommonAccount commonAccount = CommonAccountManager.getInstance(context).getCurrentAccount();
        if ( commonAccount != null) {
            BranelinSDKLinkedAccount branelinSDKLinkedAccount = new BranelinSDKLinkedAccount();
            BranelinTransMaker.transform(branelinSDKLinkedAccount, commonAccount);
            callback.success(new FetchLinkedAccountResult(branelinSDKLinkedAccount));
        } else {
            callback.failure(BranelinSDKError.newBuilder(100004).setClientMessage("notLogin").build());
        }
    }

    /**
     * Unknow gives CmdLogin no preferred type.
     */
    public void autoLoginAndLink(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    /**
     * The three priority variants differ only in the account type passed as the preferred login
     * type.
     */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, final BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
    }

    public void autoLoginAndLinkWithWeChatPriority(Activity activity, final  BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithWeChatPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.WeChat, callback );
    }

    public void autoLoginAndLinkWithFacebookPriority(Activity activity, final  BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithFacebookPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Facebook, callback );
    }
    /**
     * Runs CmdLogin with the type name as LoginInfo's login type. Unlike the explicit logins, no
     * analytics events, market id or attribute updates happen here. The result is only wrapped
     * into a BranelinSDKLoginResult or passed on as an error.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType branelinSDKAccountType,final BranelinSDKCallback<BranelinSDKLoginResult> callback ) {
        BaseTask.runTask(CmdLogin.class, new LoginInfo(activity).setLoginType(branelinSDKAccountType.getName()), new BaseTask.FinishListner<CommonAccount>() {

            @Override
            public void onFinish(TaskResult<CommonAccount> result) {
                // Branches on isError rather than isFinish; the success path assumes a finished
                // result is present.
                if ( result.isError()) {
                    if ( callback!= null){
                        callback.failure(result.getErrorResult());
                    }
                } else {
                    if ( callback!= null) {
                        callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getFinishResult())));
                    }
                }
            }
        });
    }


    /**
     * Maps the stored last login type to the public enum. A null type or blank name gives Unknow;
     * anything else goes through BranelinSDKAccountType.parse. verifySessionToken relies on this
     * to pick the linked account for its login event.
     */
    public BranelinSDKAccountType lastLoginType(Context context) {
        final BaseAdditionAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
        String typName = type == null ? null : type.getName();
        BranelinSDKAccountType accountType = BranelinSDKAccountType.Unknow;
        if(!StringUtil.isBlank(typName)) {
            accountType = BranelinSDKAccountType.parse(typName);
        }
        return accountType;
    }
}
