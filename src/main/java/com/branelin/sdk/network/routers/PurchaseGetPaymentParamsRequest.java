/*
 * Retrofit service that posts a string request body and a header map to getPaymentParams, yielding
 * an unexecuted Call of the shared server reply type.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface PurchaseGetPaymentParamsRequest {
    @POST("getPaymentParams")
    Call<SDKServerRespone> getPaymentParams(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
