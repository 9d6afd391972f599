/*
 * Retrofit service that POSTs a string body with per-call headers to the versioned
 * getPaymentMethods/v2 path, resolved against the Retrofit base URL.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface PurchaseGetPaymentMethodsRequest {
    @POST("getPaymentMethods/v2")
    Call<SDKServerRespone> getPaymentMethods(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
