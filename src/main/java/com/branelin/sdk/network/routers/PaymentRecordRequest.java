/*
 * Retrofit service that POSTs a caller-built string body with per-call headers to the
 * paymentRecord/list path.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface PaymentRecordRequest {

    /**
     * Each returned Call runs once; execute or enqueue it, and clone it to send again.
     */
    @POST("paymentRecord/list")
    Call<SDKServerRespone> getList(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
