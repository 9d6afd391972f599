package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 获取用户已购买的商品
 */
public interface GetPurchasedItemsRequest {

    /**
     * 获取用户已购买的商品
     */
    @POST("getPurchasedItems")
    Call<SDKServerRespone> getPurchasedItems(@HeaderMap Map<String, String> headers, @Body String params);
}
