package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.InitRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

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
                .init(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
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
                        .setClientMessage("SDKInitNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful()) {
                    helper.onError(BranelinSDKError.newBuilder(100009)
                            .setClientMessage("SDKInitFailed")
                            .setDomainCode(response.code())
                            .setDomainMessage(response.body() == null ? "" : response.body().toString())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    helper.onError(BranelinSDKError.newBuilder(10022)
                            .setClientMessage("SDKInitFailed")
                            .setDomainCode(response.body().getState() == null ? 0 : response.body().getState().getCode())
                            .setDomainMessage(response.body().getState() == null ? "" : response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                JSONObject data;
                try {
                    data = new JSONObject(response.body().getData());
                } catch (Exception e) {
                    helper.onError(BranelinSDKError.newBuilder(10022)
                            .setClientMessage("SDKInitParseJsonError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
                hadInit = true;
                helper.onFinish(data);
            }
        }, 3);
    }

    @Override
    public String getTaskName() {
        return "CmdSdkInit";
    }
}
