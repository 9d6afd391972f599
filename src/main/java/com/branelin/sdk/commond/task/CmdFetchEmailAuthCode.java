package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.FetchEmailAuthCodeRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * Has the server mail a code to the address. Started with no Context; it needs none. The finish
 * message is the id of the code sent.
 */
public class CmdFetchEmailAuthCode extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, String> {

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo startInfo, final CallbackHelper helper) {
        if (StringUtil.isBlank(startInfo.getEmail())) {
            helper.onError(AccountTaskSupport.clientError(10059, "emailAuthCodeParamsError"));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("email", startInfo.getEmail());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = AccountTaskSupport.body(data, "emailAuthCode", 10059, helper);
        if (StringUtil.isBlank(body)) {
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(FetchEmailAuthCodeRequest.class)
                        .fetchEmailAuthCode(HeaderManager.getInstance().getHeadersMap(), body),
                "emailAuthCode", 100008, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        return data.optString("id");
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdFetchEmailAuthCode";
    }
}
