/*
 * Retrofit call that fetches a user's customer-service tickets the server has not yet processed.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 根据用户ID获取其所有提交的在数据库中还没有被处理的客服工单
 */
public interface FetchUnreadMessageRequest {

    /**
     * The leading slash resolves from the host root, so any path in the base URL is skipped;
     * params is the request body.
     */
    @POST("/api/tickets/uncomplete")
    Call<SDKServerRespone> fetchUnreadMessage(@HeaderMap Map<String, String> headers, @Body String params);
}
