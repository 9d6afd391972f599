package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 移动验证码
 */
public interface MobileAuthCodeRequest {

    /**
     * 收移动验证码
     */

    @POST("mobileAuthCode/send")
    Call<SDKServerRespone> getMobileAuthCode(@HeaderMap Map<String, String> headers, @Body String params);
}
