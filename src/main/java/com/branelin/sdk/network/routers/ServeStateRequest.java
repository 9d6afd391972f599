/*
 * Retrofit service that POSTs a string body with per-call headers to serveState and returns an
 * unsent Call of the common reply type.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface ServeStateRequest {

    @POST("serveState")
    Call<SDKServerRespone> serveState(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
