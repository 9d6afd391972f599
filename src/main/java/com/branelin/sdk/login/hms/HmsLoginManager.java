package com.branelin.sdk.login.hms;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.AdditionAccountListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;

/**
 * HUAWEI ID sign-in (silent), with an authorization code the server checks.
 */
public class HmsLoginManager {
    private static final HmsLoginManager instance = new HmsLoginManager();

    public static HmsLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity, final AdditionAccountListener listener) {
        AccountAuthParams params = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setAuthorizationCode()
                .setId()
                .createParams();
        AccountAuthManager.getService(activity, params).silentSignIn()
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount account) {
                        listener.onSucceed(new HmsAccount(account.getOpenId(), account.getAuthorizationCode(), account.getDisplayName()));
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onFail(BranelinSDKError.newBuilder(10073)
                                .setClientMessage("hmsLoginError")
                                .setException(e)
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                });
    }
}
