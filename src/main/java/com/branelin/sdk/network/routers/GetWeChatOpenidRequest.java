/*
 * Retrofit call that gets a WeChat OpenId.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 获取微信OpenId
 */
public interface GetWeChatOpenidRequest {

    /**
     * The path is appended to the base URL; params is sent as the request body.
     */
    @POST("openId/get")
    Call<SDKServerRespone> getOpenid(@HeaderMap Map<String, String> headers, @Body String params);
}
