/*
 * Retrofit service that POSTs a string body with per-call headers to idCardIdentify, the same path
 * VerifyIdCardRequest targets.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface RealnameAuthenticationRequest {
    @POST("idCardIdentify")
    Call<SDKServerRespone> realnameAuthentication(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
