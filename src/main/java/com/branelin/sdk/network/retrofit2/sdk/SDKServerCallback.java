package com.branelin.sdk.network.retrofit2.sdk;

import com.branelin.core.info.BranelinSDKError;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reads the server's envelope into an SDK result: a request that could not be made is client
 * code 100010, an HTTP error 100009, a non-zero state the caller's code with the server's code and
 * message, data that can't be read 100011 (blank data reads as {}); otherwise the parsed data goes
 * to onSuccess. Messages are the operation's name plus NetworkError, Failed or ParseJsonError.
 */
public abstract class SDKServerCallback<T> implements SDKRetrofitHelper.RetryCallback<SDKServerRespone> {
    private final String op;
    private final int failCode;
    private final long retryDelay;

    protected SDKServerCallback(String op, int failCode, long retryDelay) {
        this.op = op;
        this.failCode = failCode;
        this.retryDelay = retryDelay;
    }

    protected abstract T parse(JSONObject data) throws Exception;

    protected abstract void onSuccess(T result);

    protected abstract void onError(BranelinSDKError error);

    @Override
    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {
    }

    @Override
    public long onRetryDelay(int tryOutTimes) {
        return retryDelay;
    }

    @Override
    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
        onError(BranelinSDKError.newBuilder(100010)
                .setClientMessage(op + "NetworkError")
                .setException(t)
                .setErrorDomain("SDKErrorDomainSDKServer")
                .build());
    }

    @Override
    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
        SDKServerRespone body = response.body();
        if (!response.isSuccessful() || body == null) {
            onError(BranelinSDKError.newBuilder(100009)
                    .setClientMessage(op + "NetworkError")
                    .setDomainCode(response.code())
                    .setDomainMessage(body == null ? "" : body.toString())
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .build());
            return;
        }
        if (!SDKRetrofitHelper.isSucceedState(body.getState())) {
            onError(BranelinSDKError.newBuilder(failCode)
                    .setClientMessage(op + "Failed")
                    .setDomainCode(body.getState() == null ? 0 : body.getState().getCode())
                    .setDomainMessage(body.getState() == null ? "" : body.getState().getMsg())
                    .setErrorDomain("SDKErrorDomainSDKServer")
                    .build());
            return;
        }
        T result;
        try {
            String data = body.getData();
            result = parse(data == null || data.trim().length() == 0 ? new JSONObject() : new JSONObject(data));
        } catch (Exception e) {
            onError(BranelinSDKError.newBuilder(100011)
                    .setClientMessage(op + "ParseJsonError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        onSuccess(result);
    }
}
