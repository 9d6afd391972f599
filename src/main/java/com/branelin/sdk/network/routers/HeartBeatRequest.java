/*
 * Retrofit call that reports online status to the server.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 向服务器上报在线状态
 */
public interface HeartBeatRequest {

    /**
     * This only builds a Call; nothing is sent until it is executed or enqueued, for example
     * through retryEnqueue.
     */
    @POST("heartBeat")
    Call<SDKServerRespone> heartBeat(@HeaderMap Map<String, String> headers, @Body String params);
}
