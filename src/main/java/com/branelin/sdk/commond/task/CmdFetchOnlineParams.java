package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.OnlineParamRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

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
                .getOnlineParam(HeaderManager.getInstance().getHeadersMap(), body), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {
            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                helper.onError(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("getOnlineParamsNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful()) {
                    helper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("getOnlineParamsNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    helper.onError(BranelinSDKError.newBuilder(100008)
                            .setClientMessage("getOnlineParamsNetworkError")
                            .setDomainCode(response.body().getState() == null ? 0 : response.body().getState().getCode())
                            .setDomainMessage(response.body().getState() == null ? "" : response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    helper.onFinish(new JSONObject(response.body().getData()));
                } catch (Exception e) {
                    helper.onError(BranelinSDKError.newBuilder(100011)
                            .setClientMessage("getOnlineParamsParseJsonError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        }, 3);
    }

    @Override
    public String getTaskName() {
        return "CmdFetchOnlineParams";
    }
}
