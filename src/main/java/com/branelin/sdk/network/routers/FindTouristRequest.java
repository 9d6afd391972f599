package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 游客账号查询真正账号
 */
public interface FindTouristRequest {
    /**
     * 查询游客
     *
     * <li> 根据旧游客账号查询真实账号</li>
     */
    @POST("findTourist")
    Call<SDKServerRespone> findTourist(@HeaderMap Map<String, String> headers, @Body String params);
}
