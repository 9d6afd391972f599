package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerCallback;
import com.branelin.sdk.network.routers.InitRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

/**
 * The SDK init: GET init on the origin host. Its data (the server's settings for this game) is
 * the finish message. On success it sets hadInit, which SdkinitDependentSingleTask checks.
 */
public class CmdSdkInit extends AppinitDependentTask<BaseTaskStartInfo, JSONObject> {

    static boolean hadInit = false;

    public static boolean isHadInit() {
        return hadInit;
    }

    @Override
    protected boolean onAppinitError(BaseTaskStartInfo startInfo, BranelinSDKError e) {
        return false;
    }

    @Override
    protected void onAppinitFinish(BaseTaskStartInfo startInfo, final CallbackHelper helper) {
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getOriginRetrofit().create(InitRequest.class)
                .init(HeaderManager.getInstance().getHeadersMap()), new SDKServerCallback<JSONObject>("SDKInit", 10022, 2000) {
            @Override
            protected JSONObject parse(JSONObject data) {
                return data;
            }

            @Override
            protected void onSuccess(JSONObject data) {
                hadInit = true;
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
        return "CmdSdkInit";
    }
}
