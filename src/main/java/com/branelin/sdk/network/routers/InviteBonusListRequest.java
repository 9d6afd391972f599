/*
 * Retrofit call that lists the bonuses earned by users who used invite codes.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 在服务器上拉取已经使用过邀请码的用户获得的优惠
 */
public interface InviteBonusListRequest {

    /**
     * Named accept but posts to listBonus; the leading slash resolves from the host root, and
     * activeCode is the request body.
     */
    @POST("/invite/listBonus")
    Call<SDKServerRespone> accept(@HeaderMap Map<String, String> headers, @Body String activeCode);
}
