/*
 * Retrofit call that verifies an activation code.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 验证激活码
 */
public interface ActiveCodeVerifyRequest {
    /**
     * The path is relative, so it is appended to the base URL's path; authCode is sent as the
     * request body.
     */
    @POST("verifyActiveCode")
    Call<SDKServerRespone> verifyActiveCode(@HeaderMap Map<String, String> headers, @Body String authCode);
}
