package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface UserVerifyRequest {

    /**
     * Typed as the shared SDKServerRespone wrapper, like every other route in this package.
     */
    @POST("userVerify")
    Call<SDKServerRespone> userVerify(@HeaderMap Map<String, String> headers, @Body String reqBody);

}
