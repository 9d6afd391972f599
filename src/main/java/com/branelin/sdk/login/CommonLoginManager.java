package com.branelin.sdk.login;

import android.content.Context;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerCallback;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.LinkAccountRequest;
import com.branelin.sdk.network.routers.LoginAccountRequest;
import com.branelin.sdk.network.routers.UserVerifyRequest;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * The login engine: sends a BaseAdditionAccount to the server's login, userVerify or link, makes
 * the answer the current account (kept by CommonAccountManager, which this class reads through),
 * sets the session headers, records the last login type and tells the login-finished listeners.
 * Listeners are called on the main thread.
 */
public class CommonLoginManager {
    private static final String KEY_LAST_LOGIN_TYPE = "branelin_last_login_type";

    private static final CommonLoginManager instance = new CommonLoginManager();

    private final List<OnLoginFinishedListener> loginFinishedListeners = new CopyOnWriteArrayList<>();

    public interface LoginListener {
        void onSucceed(CommonAccount account);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    public interface OnLoginFinishedListener {
        void loginFinished();
    }

    private CommonLoginManager() {
    }

    public static CommonLoginManager getInstance() {
        return instance;
    }

    public CommonAccount getCurrentAccount() {
        return CommonAccountManager.getInstance(null).getCurrentAccount();
    }

    public void setCurrentAccount(CommonAccount account) {
        CommonAccountManager.getInstance(null).setCurrentAccount(account, false);
    }

    /**
     * The type of the last successful login, or null when none is recorded.
     */
    public BaseAdditionAccount.AccountType getLastLoginType(Context context) {
        Context ctx = context != null ? context : ApplicationContextHolder.get();
        String name = ctx == null ? null : PreferencesUtil.getString(ctx, KEY_LAST_LOGIN_TYPE);
        if (StringUtil.isBlank(name)) {
            return null;
        }
        return BaseAdditionAccount.AccountType.parse(name);
    }

    public void addLoginFinishListener(OnLoginFinishedListener listener) {
        if (listener != null && !loginFinishedListeners.contains(listener)) {
            loginFinishedListeners.add(listener);
        }
    }

    public void removeLoginFinishListener(OnLoginFinishedListener listener) {
        loginFinishedListeners.remove(listener);
    }

    /**
     * Signs in again as the given account (null: the last one stored) with its session token.
     */
    public void startReloginFlow(Context context, CommonAccount account, String activeCode, LoginListener listener) {
        CommonAccount relogin = account != null ? account : CommonAccountManager.getInstance(context).getLastAccount();
        if (relogin == null) {
            fail(listener, BranelinSDKError.newBuilder(100004)
                    .setClientMessage("noLastAccount")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        login(context, relogin.getReloginInfo(), false, activeCode, listener);
    }

    /**
     * POST login (or userVerify when the account asks for it).
     */
    public void login(final Context context, final BaseAdditionAccount account, boolean createAccount, String activeCode, final LoginListener listener) {
        String body;
        try {
            JSONObject data = baseBody(account);
            data.put("create_account", createAccount);
            data.put("active_code", activeCode == null ? "" : activeCode);
            data.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(data);
            body = data.toString();
        } catch (Exception e) {
            fail(listener, BranelinSDKError.newBuilder(100002)
                    .setClientMessage("loginParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        final boolean userVerify = account.isUserVerify();
        Call<SDKServerRespone> call = userVerify
                ? UrlManager.getAccountRetrofit().create(UserVerifyRequest.class).userVerify(HeaderManager.getInstance().getHeadersMap(), body)
                : UrlManager.getAccountRetrofit().create(LoginAccountRequest.class).loginAccount(HeaderManager.getInstance().getHeadersMap(), body);
        send(call, userVerify ? "userVerify" : "login", 100007, listener, new DataHandler() {
            @Override
            public CommonAccount onData(JSONObject data) {
                if (userVerify) {
                    return new CommonAccount(new BranelinSDKAccessToken.UserVerifyResult(data.optString("authCode"),
                            data.optString("uid"), data.optString("puid"), data.optString("openId"),
                            data.optString("unionId"), data.optString("phoneNum")));
                }
                return signedIn(context, data, account.getAccountType());
            }
        });
    }

    /**
     * POST link: adds the account to the current one. The answer is the updated current account.
     */
    public void link(final Context context, BaseAdditionAccount account, String bonus, LoginListener listener) {
        final CommonAccount current = getCurrentAccount();
        if (current == null) {
            fail(listener, BranelinSDKError.newBuilder(100004)
                    .setClientMessage("notLogin")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        String body;
        try {
            JSONObject data = baseBody(account);
            data.put("force_link", account.isForceLink());
            data.put("bonus", bonus == null ? "" : bonus);
            data.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(data);
            body = data.toString();
        } catch (Exception e) {
            fail(listener, BranelinSDKError.newBuilder(100002)
                    .setClientMessage("linkParamError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        send(UrlManager.getAccountRetrofit().create(LinkAccountRequest.class).linkAccount(HeaderManager.getInstance().getHeadersMap(), body),
                "link", 100006, listener, new DataHandler() {
                    @Override
                    public CommonAccount onData(JSONObject data) {
                        return signedIn(context, data, current.getLoginType());
                    }
                });
    }

    /**
     * Forgets the current and stored account and the session headers (logout, clear, delete).
     */
    public void clearCurrentAccount() {
        CommonAccountManager.getInstance(null).clearAccount();
        HeaderManager.getInstance().putHeader("session-token", null);
        HeaderManager.getInstance().putHeader("game-account-id", null);
    }

    private JSONObject baseBody(BaseAdditionAccount account) throws Exception {
        JSONObject data = new JSONObject();
        data.put("account_type", account.getAccountTypeString());
        data.put("authorize_type", account.getAuthorizeType());
        data.put("account_id", account.getAccountId() == null ? "" : account.getAccountId());
        JSONObject params = account.getLoginParams();
        data.put("login_params", params == null ? new JSONObject() : params);
        data.put("auth_code", account.getAuthCode() == null ? "" : account.getAuthCode());
        return data;
    }

    /**
     * Makes the server's account JSON the current account, stored for the next launch.
     */
    private CommonAccount signedIn(Context context, JSONObject data, BaseAdditionAccount.AccountType type) {
        final CommonAccount account = new CommonAccount(data, type);
        CommonAccountManager.getInstance(context).setCurrentAccount(account, true);
        HeaderManager.getInstance().putHeader("session-token", account.getSessionToken());
        HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
        BranelinSDKEvents.setGlobalParams(new HashMap<String, String>() {
            {
                put("saveId", account.getGameAccountId());
            }
        });
        Context ctx = context != null ? context : ApplicationContextHolder.get();
        if (ctx != null) {
            PreferencesUtil.putString(ctx, KEY_LAST_LOGIN_TYPE, type.getName());
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnLoginFinishedListener l : loginFinishedListeners) {
                    l.loginFinished();
                }
            }
        });
        return account;
    }

    private interface DataHandler {
        CommonAccount onData(JSONObject data) throws Exception;
    }

    private void send(Call<SDKServerRespone> call, final String op, final int failCode, final LoginListener listener, final DataHandler handler) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKServerCallback<CommonAccount>(op, failCode, 2000) {
            @Override
            protected CommonAccount parse(JSONObject data) throws Exception {
                return handler.onData(data);
            }

            @Override
            protected void onSuccess(final CommonAccount account) {
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSucceed(account);
                        }
                    });
                }
            }

            @Override
            protected void onError(BranelinSDKError error) {
                fail(listener, error);
            }
        }, 1);
    }

    private static void fail(final LoginListener listener, final BranelinSDKError error) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFail(error);
            }
        });
    }
}
