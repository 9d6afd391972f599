package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.device.DeviceAccount;
import com.valderia.core.network.HeaderManager;

/**
 * Device login: the device id of the request headers.
 */
public class CmdLoginDevice extends SdkinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, final CallbackHelper helper) {
        DeviceAccount account = new DeviceAccount(HeaderManager.getInstance().getHeadersMap().get("device-id"));
        account.setUserVerify(startInfo.isUserVerify());
        account.setAuthCode(startInfo.getAuthCode());
        CommonLoginManager.getInstance().login(startInfo.getContext(), account, startInfo.isCreateAccount(), startInfo.getActiveCode(), AccountTaskSupport.toHelper(helper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginDevice";
    }
}
