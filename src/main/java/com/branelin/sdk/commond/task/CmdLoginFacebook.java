package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Facebook login: Facebook Login, then the server.
 */
public class CmdLoginFacebook extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "facebookLogin", helper);
        if (activity == null) {
            return;
        }
        FacebookLoginManager.getInstance().login(activity, AccountTaskSupport.thenLogin(startInfo, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginFacebook";
    }
}
