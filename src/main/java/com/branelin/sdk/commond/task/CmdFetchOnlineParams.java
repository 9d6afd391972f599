package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerCallback;
import com.branelin.sdk.network.routers.OnlineParamRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

/**
 * Fetches the online params (POST get on the origin host, after the SDK init). The finish
 * message is the answer's data: loginui_config, open_params and the game's cp_params.
 */
public class CmdFetchOnlineParams extends SdkinitDependentSingleTask<BaseTaskStartInfo, JSONObject> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper helper) {
        String body;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            body = jsonObject.toString();
        } catch (Exception e) {
            helper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("getOnlineParamsParamsError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getOriginRetrofit().create(OnlineParamRequest.class)
                .getOnlineParam(HeaderManager.getInstance().getHeadersMap(), body), new SDKServerCallback<JSONObject>("getOnlineParams", 100008, 2000) {
            @Override
            protected JSONObject parse(JSONObject data) {
                return data;
            }

            @Override
            protected void onSuccess(JSONObject data) {
                helper.onFinish(data);
            }

            @Override
            protected void onError(BranelinSDKError error) {
                helper.onError(error);
            }
        }, 3);
    }

    @Override
    public String getTaskName() {
        return "CmdFetchOnlineParams";
    }
}
