package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.TokenStartInfo;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ValidateTokenRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * Asks the server whether a session token is valid. The finish message is the game account id the
 * token belongs to; a rejected token is 100005 with the server's code and message.
 */
public class CmdValidateToken extends SdkinitDependentSingleTask<TokenStartInfo, String> {

    @Override
    protected boolean onSdkinitError(TokenStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(TokenStartInfo startInfo, final CallbackHelper helper) {
        if (StringUtil.isBlank(startInfo.getToken())) {
            helper.onError(AccountTaskSupport.clientError(100005, "verifyTokenParamError"));
            return;
        }
        AccountTaskSupport.enqueue(UrlManager.getAccountRetrofit().create(ValidateTokenRequest.class)
                        .verifyToken(HeaderManager.getInstance().getHeadersMap(), startInfo.getToken()),
                "verifyToken", 100005, helper, new AccountTaskSupport.Parser<String>() {
                    @Override
                    public String parse(JSONObject data) {
                        return data.optString("game_account_id");
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdValidateToken";
    }
}
