/*
 * Deprecated Retrofit service that POSTs a string body to idCardIdentify, with the same path and
 * parameters as RealnameAuthenticationRequest.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

@Deprecated
public interface VerifyIdCardRequest {

    @POST("idCardIdentify")
    Call<SDKServerRespone> verifyIdCard(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
