package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.commond.Info.ChangePasswordStartInfo;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ChangePasswordNetworkRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * Changes the current account's password; the server answers 2017 for a wrong old password.
 */
public class CmdChangePassword extends SdkinitDependentSingleTask<ChangePasswordStartInfo, String> {

    @Override
    protected boolean onSdkinitError(ChangePasswordStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(ChangePasswordStartInfo startInfo, final CallbackHelper helper) {
        if (StringUtil.isBlank(startInfo.getNewPassword())) {
            helper.onError(AccountTaskSupport.clientError(10060, "changePasswordParamsError"));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("old_password", StringUtil.isBlank(startInfo.getOldPassword()) ? "" : MD5Util.getMD5String(startInfo.getOldPassword() + ConstData.PASSWORD_APPEND));
            data.put("new_password", MD5Util.getMD5String(startInfo.getNewPassword() + ConstData.PASSWORD_APPEND));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = AccountTaskSupport.body(data, "changePassword", 10060, helper);
        if (StringUtil.isBlank(body)) {
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(ChangePasswordNetworkRequest.class)
                        .changePassword(HeaderManager.getInstance().getHeadersMap(), body),
                "changePassword", 100008, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        return "success";
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdChangePassword";
    }
}
