package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 上传角色信息: the account's character on a game server.
 */
public interface UploadCharacterInfoRequest {

    @POST("uploadCharacterInfo")
    Call<SDKServerRespone> upload(@HeaderMap Map<String, String> headers, @Body String params);
}
