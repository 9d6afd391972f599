package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.MobileAuthCodeRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * Has the server send an SMS code to the phone. The finish message is the id of the code sent.
 */
public class CmdGetMobileAuthCode extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, String> {

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        if (StringUtil.isBlank(startInfo.getPhoneNumber())) {
            helper.onError(AccountTaskSupport.clientError(10059, "mobileAuthCodeParamsError"));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", startInfo.getPhoneNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = AccountTaskSupport.body(data, "mobileAuthCode", 10059, helper);
        if (StringUtil.isBlank(body)) {
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(MobileAuthCodeRequest.class)
                        .getMobileAuthCode(HeaderManager.getInstance().getHeadersMap(), body),
                "mobileAuthCode", 100008, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        return data.optString("id");
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdGetMobileAuthCode";
    }
}
