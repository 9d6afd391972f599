package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.base.ConstData;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ModifyMobilePasswordRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * Sets a new password for the phone's account, given the SMS code sent to it.
 */
public class CmdResetPasswordWithMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, String> {

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        if (StringUtil.isBlank(startInfo.getPhoneNumber()) || StringUtil.isBlank(startInfo.getPwd())) {
            helper.onError(AccountTaskSupport.clientError(10059, "modifyPasswordWithMobileParamsError"));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", startInfo.getPhoneNumber());
            data.put("new_password", MD5Util.getMD5String(startInfo.getPwd() + ConstData.PASSWORD_APPEND));
            data.put("code", startInfo.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = AccountTaskSupport.body(data, "modifyPasswordWithMobile", 10059, helper);
        if (StringUtil.isBlank(body)) {
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(ModifyMobilePasswordRequest.class)
                        .modifyMobilePassword(HeaderManager.getInstance().getHeadersMap(), body),
                "modifyPasswordWithMobile", 100008, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        return "success";
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdResetPasswordWithMobile";
    }
}
