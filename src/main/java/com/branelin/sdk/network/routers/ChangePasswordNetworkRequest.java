package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 重置密码
 */
public interface ChangePasswordNetworkRequest {
    /**
     * 找回密码
     */
    @POST("password/reset")
    Call<SDKServerRespone> changePassword(@HeaderMap Map<String, String> headers, @Body String changePassword);
}
