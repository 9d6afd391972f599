package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 注销登录账号
 */
public interface LogoutAccountRequest {
    /**
     * 注销登录账号
     */
    @POST("logout")
    Call<SDKServerRespone> logoutAccount(@HeaderMap Map<String, String> headers);
}
