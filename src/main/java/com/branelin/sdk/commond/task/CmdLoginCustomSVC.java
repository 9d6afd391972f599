package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.customSvc.CustomSVCAccount;
import com.valderia.core.network.HeaderManager;

/**
 * Customer-service login, by device id.
 */
public class CmdLoginCustomSVC extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        CustomSVCAccount account = new CustomSVCAccount(HeaderManager.getInstance().getHeadersMap().get("device-id"));
        CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginCustomSVC";
    }
}
