/*
 * Retrofit call that accepts an invitation bonus.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 接受邀请人分享的优惠
 */
public interface AcceptInviteBonusRequest {

    /**
     * The leading slash makes this path resolve from the host root, ignoring any path in the base
     * URL; activeCode is the request body.
     */
    @POST("/invite/acceptBonus")
    Call<SDKServerRespone> accept(@HeaderMap Map<String, String> headers, @Body String activeCode);
}
