/*
 * Retrofit call that tells the server a verified purchase has been consumed.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 购买商品验证之后通知后台已消费
 */
public interface ConsumePurchasedRequest {

    /**
     * The path is relative to the base URL; params is sent as the request body.
     */
    @POST("consume")
    Call<SDKServerRespone> consumePurchase(@HeaderMap Map<String, String> headers, @Body String params);
}
