/*
 * Fetches the purchasable item catalog from the purchase server and hands it to a caller-supplied
 * listener as a list of BranelinSDKPaymentItemDetails. getCatalog builds the call from the shared
 * request headers and queues it through SDKRetrofitHelper's retrying enqueue. The anonymous
 * callback then turns each outcome into a listener call: onSucceed with the parsed items, or
 * onFail with a BranelinSDKError. Error codes tell the cases apart: 100008 is a failing server
 * state or unreadable data, 100009 is a non-2xx HTTP reply, and 100010 is a transport failure.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.PurchaseGetCatalogRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmdPurchaseGetCatalog {

    /**
     * Callers receive either the non-empty item list or an error; the client message in the error
     * names the stage that failed.
     */
    public interface CmdGetCatalogListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails>  itemDetailsList);
        void onFail(BranelinSDKError error);
    }

    /**
     * 执行命令
     */
    public void getCatalog(final CmdGetCatalogListener mCmdGetCatalogListener) {

        // The trailing argument 1 goes to retryEnqueue, and the callback's onRetryDelay supplies
        // the wait it uses between attempts.
        SDKRetrofitHelper.getInstance().retryEnqueue(
                UrlManager.getPurchaseRetrofit().create(PurchaseGetCatalogRequest.class).getCatalog(
                        HeaderManager.getInstance().getHeadersMap()
                ), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
                    @Override
                    public long onRetryDelay(int times) {
                        // Same delay for every attempt; the times argument is ignored.
                        return 5000;
                    }

                    // Only logs; the listener is not notified from this path.
                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryTimes) {
                        //多次重试失败
                        LogUtil.e("purchase", "CmdPurchaseGetCatalog" + "---onRetryFailure");
                    }

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        // Success has two levels: the HTTP status must be 2xx, then the body's
                        // state must pass isSucceedState, and each level has its own error branch
                        // below.
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                //成功
                                LogUtil.i("获取商品列表结果:" + response.body().getData());
                                // With no listener the parsed result would have no receiver, so
                                // parsing is skipped entirely.
                                if (mCmdGetCatalogListener != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().getData());
                                        // getJSONArray throws when "items" is missing or not an
                                        // array, so that case lands in the outer catch as
                                        // purchaseGetCatalogParseJsonError; the check below
                                        // reports an empty array, e.g. {"items":[]}, as
                                        // purchaseGetCatalogItemsIsNullError.
                                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                                        if(jsonArray == null || jsonArray.length() <= 0 ) {
                                            mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetCatalogItemsIsNullError")
                                                    .setDomainCode(response.code())
                                                    .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                            // Returning keeps an empty catalog from ever reaching
                                            // onSucceed.
                                            return;
                                        }
                                        // A separate try makes a malformed element report
                                        // purchaseGetCatalogParseItemsError instead of the
                                        // JSON-level error; one bad element fails the whole
                                        // catalog and no partial list is delivered.
                                        try{
                                            List<BranelinSDKPaymentItemDetails> itemDetailsList = new ArrayList<BranelinSDKPaymentItemDetails>();

                                            for(int i = 0; i < jsonArray.length(); i++ )
                                            {
                                                // Each array element becomes one item, kept in
                                                // server order.
                                                BranelinSDKPaymentItemDetails itemDetails = new BranelinSDKPaymentItemDetails(jsonArray.getJSONObject(i));
                                                itemDetailsList.add(itemDetails);
                                            }
                                            if(itemDetailsList.size() > 0) {
                                                // Called inside the try, so an exception thrown from
                                                // the listener's onSucceed is caught below and also
                                                // reported through onFail.
                                                mCmdGetCatalogListener.onSucceed(itemDetailsList);
                                            } else {
                                                mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                        .setClientMessage("purchaseGetCatalogResultListIsEmptyError")
                                                        .setDomainCode(response.code())
                                                        .setDomainMessage(response.body() == null ? "" : response.body().toString())
                                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                                        .build());
                                            }

                                        } catch (Exception e){
                                            mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetCatalogParseItemsError")
                                                    .setException(e)
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        }

                                    } catch (Exception e) {
                                        mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetCatalogParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                //失败
                                if (mCmdGetCatalogListener != null) {
                                    // Here the server's own state code and message, not the HTTP
                                    // status, become the error's domain code and message.
                                    mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetCatalogNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                                }
                            }
                        } else {
                            //服务器返回错误
                            if (mCmdGetCatalogListener != null) {
                                // Non-2xx reply: the domain code is the HTTP status and the
                                // message is read from the error body.
                                mCmdGetCatalogListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("purchaseGetCatalogNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        // 网络故障
                        t.printStackTrace();
                        // A transport failure carries the Throwable itself instead of any server
                        // code.
                        if (mCmdGetCatalogListener != null) {
                            mCmdGetCatalogListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("purchaseGetCatalogNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }
                },1);
    }
}
