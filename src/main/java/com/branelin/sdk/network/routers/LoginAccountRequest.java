package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 登录账号
 */
public interface LoginAccountRequest {
    /**
     * 登录账号
     *
     * <li> 根据用户提交的登录信息登录账号</li>
     */

    @POST("login")
    Call<SDKServerRespone> loginAccount(@HeaderMap Map<String, String> headers, @Body String params);
}
