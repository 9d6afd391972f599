/*
 * Reports accumulated online time to the addiction host and turns the reply into a
 * BranelinSDKRealnameHeartBeat for the listener. postOnlineTime builds a timestamped JSON body,
 * enqueues it through SDKRetrofitHelper with the shared headers, and maps each outcome to a
 * listener call. Successful replies are parsed on the main thread, while error replies are
 * reported on whichever thread delivers the Retrofit callback. The listener may be null; the
 * request is then still sent, but every result is dropped.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.HeartBeatRequest;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import org.json.JSONObject;

public class CmdAddictionHeartBeat {
    public interface CmdAddictionHeartBeatListener {
        void onSuccess(BranelinSDKRealnameHeartBeat addictionInfo);

        void onFail(BranelinSDKError error);
    }

    /**
     * onlineTime is sent unchanged under "accumulate"; no range check is made here, so zero or
     * negative values reach the server as given.
     */
    public void postOnlineTime(long onlineTime, CmdAddictionHeartBeatListener listener) {
        String requestBody = null;
        try {
            requestBody = getRequestBodyString(onlineTime);
            LogUtil.d("postOnlineTime requestBody-->" + requestBody);
            if (TextUtils.isEmpty(requestBody)) {
                // Throwing routes an empty body into the same catch as a JSON failure, so both
                // produce client error 10064.
                throw new Exception("requestBody is null");
            }
        } catch (Exception e1) {
            BranelinSDKError error = BranelinSDKError.newBuilder(10064)
                    .setClientMessage("heartBeatNetworkError")
                    .setException(e1)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            if (listener != null) {
                listener.onFail(error);
            }
            return;
        }


        // Uses the addiction host rather than the origin Retrofit instance. The trailing 1 and the
        // 5000 ms returned by onRetryDelay are passed to retryEnqueue.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                UrlManager.getAddictionHost()
                        .create(HeartBeatRequest.class)
                        .heartBeat(HeaderManager.getInstance().getHeadersMap(), requestBody), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, final Response<SDKServerRespone> response) {
                        if (response.isSuccessful()) {

                            // Both a 2xx status and a succeeding body state are required before
                            // data is parsed. A failing state yields 100008 carrying the server's
                            // code and message.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                                if (listener != null) {
                                    // Parsing, and the onSuccess or onFail that follows it, is
                                    // posted to the main thread. The other failure branches in
                                    // this callback call the listener directly instead.
                                    ThreadUtil.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                LogUtil.e("postOnlineTime response-->" + response.body().toString());
                                                // getData is parsed as a JSON object string. optLong
                                                // defaults missing totals to 0, so data holding only
                                                // {"status":"ADDICTION_PREVENT"} yields totals 0 and
                                                // 0 with the prevent status.
                                                JSONObject data = new JSONObject(response.body().getData());
                                                long totalTime = data.optLong("total_time");
                                                long totalTimeIdcard = data.optLong("total_time_idcard");
                                                String status = data.optString("status");
                                                // Only the exact string ADDICTION_PREVENT selects
                                                // that status. Any other value, including a missing
                                                // status that optString turns into an empty string,
                                                // maps to NORMAL.
                                                switch (status) {
                                                    case "ADDICTION_PREVENT": {
                                                        listener.onSuccess(new BranelinSDKRealnameHeartBeat(totalTime, totalTimeIdcard,
                                                                BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT));
                                                        break;
                                                    }
                                                    default: {
                                                        listener.onSuccess(new BranelinSDKRealnameHeartBeat(totalTime, totalTimeIdcard,
                                                                BranelinSDKRealnameHeartBeat.Status.NORMAL));
                                                        break;
                                                    }

                                                }
                                            } catch (Exception e1) {
                                                // A malformed data payload is reported as 100008
                                                // with the parse exception attached. The code
                                                // matches a failing server state, but the client
                                                // message differs.
                                                BranelinSDKError error = BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("heartBeatParamsParseError")
                                                        .setException(e1)
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build();
                                                listener.onFail(error);
                                                return;
                                            }

                                        }
                                    });
                                }

                            } else {
                                if (listener != null) {
                                    BranelinSDKError error = BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("heartBeatNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build();
                                    listener.onFail(error);
                                }

                            }

                        } else {
                            if (listener != null) {
                                // Non-2xx replies use 100009 rather than 100008, with the HTTP
                                // code and error body as domain code and message.
                                BranelinSDKError error = BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("heartBeatNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build();
                                listener.onFail(error);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        // Transport failures are printed and then reported as 100010 with the
                        // throwable attached.
                        t.printStackTrace();
                        if (listener != null) {
                            BranelinSDKError error = BranelinSDKError.newBuilder(100010)
                                    .setClientMessage("heartBeatNetworkError")
                                    .setException(t)
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build();
                            listener.onFail(error);
                        }

                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int remainTimes) {

                    }

                    @Override
                    public long onRetryDelay(int remainTimes) {
                        return 5000;
                    }
                }, 1);

    }


    /**
     * Builds {"accumulate", "timestamp"}, with timestamp in whole seconds (for example, 5999 ms
     * gives 5). The object then goes through WebUtil.encryptSHA256 before being serialized.
     */
    private String getRequestBodyString(long onlineTime) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accumulate", onlineTime);
        long timeStamp = System.currentTimeMillis() / 1000;
        jsonObject.put("timestamp", timeStamp);
        WebUtil.encryptSHA256(jsonObject);
        String body = jsonObject.toString();
        return body;

    }

}
