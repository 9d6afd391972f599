package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 身份认证
 */
@Deprecated
public interface FetchIdCardInfoRequest {
    /**
     * 查询实名认证信息
     */
    @POST("identifyQuery")
    Call<SDKServerRespone> fetchIdCardInfo(@HeaderMap Map<String, String> headers);
}
