/*
 * Retrofit service that POSTs a caller-built string body with per-call headers to rankQuery,
 * returning the common server reply wrapper.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface RankQueryRequest {

    @POST("rankQuery")
    Call<SDKServerRespone> rankQuery(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
