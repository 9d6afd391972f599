/*
 * Retrofit call for SDK initialization.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * SDK初始化
 */
public interface InitRequest {
    /**
     * A GET with no parameters; the configured converter parses the response into
     * SDKServerRespone.
     */
    @GET("init")
    Call<SDKServerRespone> init(@HeaderMap Map<String, String> headers);
}
