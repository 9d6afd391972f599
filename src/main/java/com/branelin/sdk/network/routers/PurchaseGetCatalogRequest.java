/*
 * Retrofit service that POSTs to getCatalog with only caller-supplied headers and no request body.
 */
package com.branelin.sdk.network.routers;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

public interface PurchaseGetCatalogRequest {
    @POST("getCatalog")
    Call<SDKServerRespone> getCatalog(@HeaderMap Map<String, String> headers);
}
