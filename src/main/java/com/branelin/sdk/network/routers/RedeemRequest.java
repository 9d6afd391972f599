/*
 * Retrofit service that POSTs a caller-built string body and headers to the redeem path.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface RedeemRequest {

    /**
     * Headers in the map are added to this request only, not to other calls.
     */
    @POST("redeem")
    Call<SDKServerRespone> redeem(@HeaderMap Map<String, String> headers, @Body String reqBody);

}
