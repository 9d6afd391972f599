package com.branelin.sdk.commond.task;

import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.account.CommonAccount;

/**
 * Links a WeChat account to the current account.
 */
public class CmdLinkWeChat extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        WeChatLoginManager.getInstance().login(startInfo.getContext(), AccountTaskSupport.thenLink(startInfo, null, startInfo.isForceLink(), startInfo.getAuthCode(), helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLinkWeChat";
    }
}
