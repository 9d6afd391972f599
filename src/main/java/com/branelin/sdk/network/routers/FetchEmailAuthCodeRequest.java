package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 邮箱验证码
 */
public interface FetchEmailAuthCodeRequest {
    /**
     * 发送邮件校验码
     *
     * <li> 根据邮箱地址Email给用户进行发送验证码的请求</li>
     */
    @POST("emailAuthCode/send")
    Call<SDKServerRespone> fetchEmailAuthCode(@HeaderMap Map<String, String> headers, @Body String params);
}
