package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 链接游客账号
 */
public interface LinkAccountRequest {
    /**
     * 链接游客账号
     *
     * <li> 根据用户提交的账号联系信息进行联系</li>
     */
    @POST("link")
    Call<SDKServerRespone> linkAccount(@HeaderMap Map<String, String> headers, @Body String params);
}
