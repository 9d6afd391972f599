package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 找回手机密码
 */
public interface ModifyMobilePasswordRequest {
    /**
     * 找回手机密码
     */
    @POST("mobilePassword/reset")
    Call<SDKServerRespone> modifyMobilePassword(@HeaderMap Map<String, String> headers, @Body String params);
}
