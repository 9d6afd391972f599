package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface RealnameAuthenticationRequest {
    /**
     * Shares the idCardIdentify path with the deprecated VerifyIdCardRequest; both reach the same
     * route.
     */
    @POST("idCardIdentify")
    Call<SDKServerRespone> realnameAuthentication(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
