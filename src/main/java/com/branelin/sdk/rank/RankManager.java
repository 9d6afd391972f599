/*
 * Queries a ranking list from the SDK server for a user, page and page size. getRankQuery builds a
 * JSON body with getQuestParam, sends it with the shared headers through a retrying Retrofit call,
 * and reports exactly one outcome per path to the listener: the server's data string, or an error
 * coded 100008, 100009 or 100010.
 */
package com.branelin.sdk.rank;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.RankQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RankManager {
    /**
     * Built once when getInstance first touches the holder class.
     */
    private static class Instance {
        private static RankManager instance = new RankManager();
    }

    private RankManager() {
    }

    public static RankManager getInstance() {
        return Instance.instance;
    }

    //榜单查询
    public void getRankQuery(String uid, int page, int size, final BranelinSDKCallback<String> rankResListener) {
        JSONObject requestParam = getQuestParam(uid, page, size);
        LogUtil.d("RankManager getRankQuery request param:" + requestParam);
        RankQueryRequest rankQueryRequest = UrlManager.getRankQueryRetrofit().create(RankQueryRequest.class);
        // The body is sent as the JSON text of the signed parameter object, with headers from
        // HeaderManager.
        Call<SDKServerRespone> rankQueryCall = rankQueryRequest.rankQuery(HeaderManager.getInstance().
                getHeadersMap(), requestParam.toString());
        // The 3 and the fixed 5000 ms returned by onRetryDelay are handed to SDKRetrofitHelper,
        // which controls retrying.
        SDKRetrofitHelper.getInstance().retryEnqueue(rankQueryCall, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (response.isSuccessful()) {
                    // An HTTP success can still carry a failed server state; that case becomes
                    // 100008, with the server's state code and message.
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        String rankResult = response.body().getData();
                        LogUtil.d("RankManager getRankQuery result:" + rankResult);
                        if (null != rankResListener) {
                            rankResListener.success(rankResult);
                        }

                    } else {
                        if (null != rankResListener) {
                            rankResListener.failure(BranelinSDKError.newBuilder(100008).setClientMessage("onLineParamNetworkError").setDomainCode(response.body().getState().getCode()).setDomainMessage(response.body().getState().getMsg()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    if (null != rankResListener) {
                        // A non-2xx HTTP reply becomes 100009 with the HTTP status as domain code,
                        // and an empty message when there is no body.
                        rankResListener.failure(BranelinSDKError.newBuilder(100009).setClientMessage("onLineParamNetworkError").setDomainCode(response.code()).setDomainMessage(null == response.body() ? "" : response.body().toString()).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryCount) {
            }

            @Override
            public long onRetryDelay(int retryCount) {
                return 5000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                if (null != rankResListener) {
                    // Transport failure becomes 100010 and carries the Throwable instead of a
                    // domain code.
                    rankResListener.failure(BranelinSDKError.newBuilder(100010).setClientMessage("onLineParamNetworkError").setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
        }, 3);
    }

    // 获取请求参数
    private JSONObject getQuestParam(String uid, int page, int size) {
        // 组装json参数
        JSONObject object = new JSONObject();
        // Each put has its own try, so a failure on one field still lets the others be added.
        try {
            object.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Seconds, not milliseconds: 12345678 ms gives 12345.
            object.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called only after all four fields are added, so it sees the complete object; its return
        // value is not used.
        WebUtil.encryptSHA256(object);
        return object;
    }
}
