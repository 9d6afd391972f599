/*
 * Retrofit call that fetches the list of invitees.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 拉取邀请列表
 */
public interface FetchInviteeListRequest {

    /**
     * A POST with no body that carries only the given headers, to a path relative to the base URL.
     */
    @POST("invitee/list")
    Call<SDKServerRespone> fetchInviteeList(@HeaderMap Map<String, String> headers);
}
