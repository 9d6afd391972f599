/*
 * Retrofit call that fetches IPv4 address information.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

/**
 * 获取IPv4地址信息
 */
public interface FetchIPv4InfoRequest {

    /**
     * A GET with headers only; the leading slash resolves from the host root, not the base URL's
     * path.
     */
    @GET("/ipv4")
    Call<SDKServerRespone> fetchIPv4Info(@HeaderMap Map<String, String> headers);
}
