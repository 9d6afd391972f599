package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 解绑渠道与游戏中心的账号
 */
public interface LogUnlinkRequest {

    /**
     * 解绑渠道与游戏中心的账号
     */
    @POST("unlink")
    Call<SDKServerRespone> logUnlink(@HeaderMap Map<String, String> headers, @Body String params);
}
