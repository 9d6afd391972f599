/*
 * Retrofit call that asks the server to create an invite code.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 生成邀请码
 */
public interface CreateInviteCodeRequest {

    /**
     * No body is sent; only the given headers go with the POST.
     */
    @POST("inviteCode/create")
    Call<SDKServerRespone> createInviteCode(@HeaderMap Map<String, String> headers);
}
