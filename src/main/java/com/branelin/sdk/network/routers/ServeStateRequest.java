package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface ServeStateRequest {

    /**
     * Although the name reads like a state lookup, this route is a POST with a body.
     */
    @POST("serveState")
    Call<SDKServerRespone> serveState(@HeaderMap Map<String, String> headers, @Body String reqBody);
}
