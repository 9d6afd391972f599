package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Twitter login: Twitter sign-in, then the server.
 */
public class CmdLoginTwitter extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "twitterLogin", helper);
        if (activity == null) {
            return;
        }
        TwitterLoginManager.getInstance().login(activity, AccountTaskSupport.thenLogin(startInfo, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginTwitter";
    }
}
