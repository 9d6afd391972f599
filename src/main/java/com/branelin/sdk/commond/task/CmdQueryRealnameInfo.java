/*
 * Queries the real-name info endpoint once SDK initialization has finished, and reports the result
 * through the CallbackHelper that the SdkinitDependentSingleTask base passes in. The request
 * carries only the shared header map. It goes through SDKRetrofitHelper.retryEnqueue with a final
 * argument of 1 and a fixed 5000 ms delay between retries. A 2xx status finishes the task with the
 * response body's string form. A non-2xx status and a transport failure each produce a different
 * error code, 100009 and 100010, so callers can tell them apart.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.QueryRealnameInfoRequest;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdQueryRealnameInfo
        extends SdkinitDependentSingleTask<BaseTaskStartInfo, RealNameInfoFinishMessage> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo taskStartInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo taskStartInfo, final CallbackHelper callbackHelper) {
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getRealnameHost().create(QueryRealnameInfoRequest.class).queryRealnameInfo(HeaderManager.getInstance().getHeadersMap()), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {

            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                // The delay ignores tryOutTimes, so every retry waits the same 5000 ms.
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                // Transport-level failures, with no HTTP response at all, are reported as 100010
                // with the throwable attached. HTTP errors below use 100009.
                t.printStackTrace();


                if (callbackHelper != null) {
                    callbackHelper.onError(BranelinSDKError.newBuilder(100010)
                            .setClientMessage("queryRealnameInfoNetworkError")
                            .setException(t)
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                // Success is judged by the HTTP status alone. The server state inside the body is
                // not examined before the task finishes.
                if (response.isSuccessful()) {
                    // 真正处理数据
                    if (callbackHelper != null) {
                        callbackHelper.onFinish(new RealNameInfoFinishMessage(response.body().toString()));
                    }
                } else {
                    if (callbackHelper != null) {
                        // For a non-2xx status, the domain code is the HTTP status and the domain
                        // message is the raw error body read by readErrorBody.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100009)
                                .setClientMessage("queryRealnameInfoNetworkError")
                                .setDomainCode(response.code())
                                .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }
            }
        }, 1);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
