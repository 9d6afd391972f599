package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.AdditionAccountListener;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileAccount;
import com.branelin.sdk.login.mobile.OneClickLoginHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerCallback;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import retrofit2.Call;
/**
 * What the account tasks share: the signed request body, the server call with its error mapping
 * (network 100010, HTTP 100009, server state: the task's code with the server's code and message),
 * and the bridge from the login engine's listener to a task's helper.
 */
final class AccountTaskSupport {

    interface Parser<T> {
        T parse(JSONObject data) throws Exception;
    }

    private AccountTaskSupport() {
    }

    /**
     * Adds the timestamp (seconds) and the signature. On an exception the helper gets the client
     * error code and null is returned.
     */
    @SuppressWarnings("rawtypes")
    static String body(JSONObject data, String op, int code, BaseTask.CallbackHelper helper) {
        try {
            data.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(data);
            return data.toString();
        } catch (Exception e) {
            helper.onError(BranelinSDKError.newBuilder(code)
                    .setClientMessage(op + "NetworkError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    static <T> void enqueue(Call<SDKServerRespone> call, final String op, final int failCode, final BaseTask.CallbackHelper helper, final Parser<T> parser) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKServerCallback<T>(op, failCode, 5000) {
            @Override
            protected T parse(JSONObject data) throws Exception {
                return parser.parse(data);
            }

            @Override
            protected void onSuccess(T result) {
                helper.onFinish(result);
            }

            @Override
            protected void onError(BranelinSDKError error) {
                helper.onError(error);
            }
        }, 1);
    }

    interface MobileAccountReady {
        void onReady(MobileAccount account);
    }

    /**
     * The phone account of a mobile login or link: the one-click token when asked for (its
     * failure goes to the helper), else the phone with its SMS code and password.
     */
    @SuppressWarnings("rawtypes")
    static void mobileAccount(MobileAuthCodeStartInfo startInfo, final BaseTask.CallbackHelper helper, final MobileAccountReady ready) {
        if (startInfo.getIsOneClickLogin()) {
            OneClickLoginHelper.getToken(startInfo.getContext(), new OneClickLoginHelper.TokenListener() {
                @Override
                public void onToken(String token) {
                    ready.onReady(new MobileAccount(null, null, null, token));
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    helper.onError(error);
                }
            });
            return;
        }
        ready.onReady(new MobileAccount(startInfo.getPhoneNumber(), startInfo.getCode(), startInfo.getPwd(), null));
    }

    /**
     * The login engine's answer, handed to the task's helper; a cancel is client error 100001.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static CommonLoginManager.LoginListener toHelper(final BaseTask.CallbackHelper helper) {
        return new CommonLoginManager.LoginListener() {
            @Override
            public void onSucceed(CommonAccount account) {
                helper.onFinish(account);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                helper.onError(error);
            }

            @Override
            public void onCancel() {
                helper.onError(cancelError());
            }
        };
    }

    static BranelinSDKError cancelError() {
        return BranelinSDKError.newBuilder(100001)
                .setClientMessage("Operate Canceled")
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }

    static BranelinSDKError clientError(int code, String msg) {
        return BranelinSDKError.newBuilder(code)
                .setClientMessage(msg)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }

    /**
     * The task's Activity; null (and the helper told) when it was started without one.
     */
    @SuppressWarnings("rawtypes")
    static Activity activity(BaseTaskStartInfo startInfo, String op, BaseTask.CallbackHelper helper) {
        if (startInfo.getContext() instanceof Activity) {
            return (Activity) startInfo.getContext();
        }
        helper.onError(clientError(100002, op + "NeedActivity"));
        return null;
    }

    /**
     * An outside sign-in's answer, sent on to the server's login (or userVerify).
     */
    @SuppressWarnings("rawtypes")
    static AdditionAccountListener thenLogin(final SingleLoginTypeStartInfo startInfo, final BaseTask.CallbackHelper helper) {
        return new AdditionAccountListener() {
            @Override
            public void onSucceed(BaseAdditionAccount account) {
                account.setUserVerify(startInfo.isUserVerify());
                account.setAuthCode(startInfo.getAuthCode());
                CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), toHelper(helper));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                helper.onError(error);
            }

            @Override
            public void onCancel() {
                helper.onError(cancelError());
            }
        };
    }

    /**
     * An outside sign-in's answer, linked to the current account.
     */
    @SuppressWarnings("rawtypes")
    static AdditionAccountListener thenLink(final BaseTaskStartInfo startInfo, final String bonus, final boolean forceLink, final String authCode, final BaseTask.CallbackHelper helper) {
        return new AdditionAccountListener() {
            @Override
            public void onSucceed(BaseAdditionAccount account) {
                account.setForceLink(forceLink);
                account.setAuthCode(authCode);
                CommonLoginManager.getInstance().link(startInfo.getContext(), account, bonus, toHelper(helper));
            }

            @Override
            public void onFail(BranelinSDKError error) {
                helper.onError(error);
            }

            @Override
            public void onCancel() {
                helper.onError(cancelError());
            }
        };
    }
}
