/*
 * Retrofit service that POSTs to identifyQuery with headers only; no body is attached to the
 * request.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface QueryRealnameInfoRequest {
    @POST("identifyQuery")
    Call<SDKServerRespone> queryRealnameInfo(@HeaderMap Map<String, String> headers);
}
