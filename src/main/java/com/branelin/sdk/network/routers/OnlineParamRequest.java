package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 获取在线参数
 */
public interface OnlineParamRequest {
    /**
     * 获取在线参数
     *
     * <li>获取在线参数</li>
     */
    @POST("get")
    Call<SDKServerRespone> getOnlineParam(@HeaderMap Map<String, String> headers, @Body String params);
}
