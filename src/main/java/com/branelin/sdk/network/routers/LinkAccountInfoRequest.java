package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 快速链接游客账号
 */
public interface LinkAccountInfoRequest {
    /**
     * 快速链接游客账号
     *
     * <li> 根据用户提交的信息来跟新游客账号的Info</li>
     */
    @POST("linkInfo")
    Call<SDKServerRespone> linkAccountInfo(@HeaderMap Map<String, String> headers, @Body String params);
}
