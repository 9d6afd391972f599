/*
 * Retrofit service that POSTs a string body with per-call headers to link/v2; the relative path
 * resolves against the Retrofit base URL.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface V2LinkAccountRequest {
    @POST("link/v2")
    Call<SDKServerRespone> linkAccount(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
