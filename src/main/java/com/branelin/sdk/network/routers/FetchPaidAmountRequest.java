package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 查询支付信息
 */
public interface FetchPaidAmountRequest {

    /**
     * 获取已付款的总金额
     *
     * <li> 获取本游戏的所有用户订单的已付款的总金额</li>
     */
    @POST("paidAmountQuery")
    Call<SDKServerRespone> fetchPaidAmount(@HeaderMap Map<String, String> headers, @Body String params);
}
