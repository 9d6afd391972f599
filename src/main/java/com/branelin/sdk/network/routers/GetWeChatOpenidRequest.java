package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 获取微信OpenId
 */
public interface GetWeChatOpenidRequest {

    /**
     * Relative path, so it is resolved under the base URL's path, not the host root.
     */
    @POST("openId/get")
    Call<SDKServerRespone> getOpenid(@HeaderMap Map<String, String> headers, @Body String params);
}
