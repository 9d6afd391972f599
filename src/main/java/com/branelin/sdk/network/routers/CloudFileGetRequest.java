package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 云存储
 */
public interface CloudFileGetRequest {

    /**
     * 获取指定用户的某种存档数据(云存储功能)
     */
    @POST("getFile")
    Call<SDKServerRespone> getFile(@HeaderMap Map<String, String> headers, @Body String params);
}
