package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.Call;
import com.branelin.sdk.network.retrofit2.http.Body;
import com.branelin.sdk.network.retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface ValidateAliPayReceiptRequest {

    /**
     * The path says Result rather than Receipt; keep the exact server spelling when editing it.
     */
    @POST("validateAliPayResult")
    Call<SDKServerRespone> validate(@HeaderMap Map<String, String> headers, @Body String reqBody);

}
