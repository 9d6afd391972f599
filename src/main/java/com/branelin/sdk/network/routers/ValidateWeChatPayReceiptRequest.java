package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface ValidateWeChatPayReceiptRequest {

    /**
     * The server path spells Wechat with a lowercase c, unlike the interface name.
     */
    @POST("validateWechatPayResult")
    Call<SDKServerRespone> validate(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
