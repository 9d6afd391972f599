package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.twitter.TwitterLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Links a Twitter account to the current account.
 */
public class CmdLinkTwitter extends SdkinitDependentSingleTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper helper) {
        Activity activity = AccountTaskSupport.activity(startInfo, "twitterLink", helper);
        if (activity == null) {
            return;
        }
        TwitterLoginManager.getInstance().login(activity, AccountTaskSupport.thenLink(startInfo, null, false, null, helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkTwitter";
    }
}
