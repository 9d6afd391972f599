/*
 * Retrofit service that GETs token/verify, sending the token as a URL-encoded query parameter
 * rather than a body.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface ValidateTokenRequest {

    /**
     * Retrofit leaves a null token out of the query string instead of sending it.
     */
    @GET("token/verify")
    Call<SDKServerRespone> verifyToken(@HeaderMap Map<String, String> headers, @Query("token") String token);
}
