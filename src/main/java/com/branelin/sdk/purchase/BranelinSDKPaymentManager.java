/*
 * Single entry point for payments. Every call except linkage payment forwards to the
 * SDKPurchaseDelegate taken once in the private constructor. startPayment is the only method with
 * its own logic. It wraps the caller's callback so that processing and failure results are also
 * reported to MarketManager, using item details the delegate has cached. Failures are also logged
 * as a custom event. Linkage payments go straight to LinkagePurchaseManager.
 */
package com.branelin.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.IPublic;
import com.branelin.addition_event.MarketManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.linkage.LinkagePurchaseManager;

import java.util.HashMap;
import java.util.List;

/**
 * 支付分支的逻辑，获取服务器的提供的商品信息，用户拉起支付界面并提交支付的订单信息
 */
public class BranelinSDKPaymentManager implements IPublic {
    private static BranelinSDKPaymentManager instance;
    private BranelinSDKPaymentManager() {
        delegate = SDKPurchaseDelegate.getInstance();
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static BranelinSDKPaymentManager getInstance(){
        if(instance == null){
            instance = new BranelinSDKPaymentManager();
        }
        return instance;
    }

    private final SDKPurchaseDelegate delegate;

    public void SDKPaymentInit(Context context) {
        delegate.init(context);
    }



    /**
     * 设置未消耗商品更新的回调
     * */
    public void setUnconsumedItemUpdatedListener(String cpUserId, BranelinSDKUnconsumedItemUpdatedCallback callback) {
        delegate.setUnconsumedItemUpdatedListener(cpUserId, callback);
    }

    /**
     * 设置订阅商品状态变化的回调
     * */
    public void setSubscriptionItemUpdatedListener(String cpUserId, BranelinSDKSubscriptionItemUpdatedCallback callback){
        delegate.setSubscriptionItemUpdatedListener(cpUserId, callback);
    }

    /**
     * 查询全部的订阅
     *
     * */
    public void restoreSubscription(RestoreSubscriptionListener listener){
        delegate.restoreSubscription(listener);
    }

    /**
     * 恢复谷歌订阅
     *
     * */
    public void resumeGoogleSubs(Context context, BranelinSDKCallback<String> callback) {
        delegate.resumeGoogleSubs(context,callback);
    }




    /**
     * 根据 itemId 查询商品详细信息
     */
    public void fetchPaymentItemDetails(String[] itemIds, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> callback){
        delegate.fetchPaymentItemDetails(itemIds, callback);
    }
    /**
     * 查询未被消耗的商品信息
     *
     * */
    public void fetchUnconsumedPurchasedItems(String cpUserId, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback) {
        delegate.fetchUnconsumedPurchasedItems(cpUserId, callback);
    }

    /**
     * 查询全部已购买的商品信息
     *
     * */
    public void fetchAllPurchasedItems(String cpUserId, BranelinSDKCallback<List<BranelinSDKPurchasedItem>> callback){
        delegate.fetchAllPurchasedItems(cpUserId, callback);
    }

    /**
     * 查询全部的订阅商品信息
     */
    public void fetchAllPurchasedSubscriptionItems(String cpUserId, BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> callback){
        delegate.fetchAllPurchasedSubscriptionItems(cpUserId,callback);
    }

    /**
     * 消耗商品
     */
    public void consumePurchase(String orderID){
        delegate.consumePurchase(orderID);
    }

    /**
     * The caller's listener is dereferenced in both overrides, so it must not be null.
     */
    public void startPayment(Activity activity, BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        delegate.startPayment(activity, paymentInfo, new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo paymentInfo) {
                // The caller is notified before the purchase is reported, so a throwing listener
                // skips the report.
                listener.paymentProcessing(paymentInfo);
                // Details come from the delegate's cache by item ID; an item that was never
                // fetched is not reported.
                BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) delegate.getCachedPaymentItemMap().get(paymentInfo.getItemID());
                if(null!=details){
                    // Type "1" is reported as "consume" and anything else as "subs". The price is
                    // divided by 100 with integer division, so 299 reports as 2. The true flag
                    // marks this as the processing path.
                    MarketManager.reportPurchase(details.getType().equals("1")?"consume":"subs",details.getDisplayName(),paymentInfo.getItemID(),1,delegate.getPayType(),details.getCurrency(),true,(int)(details.getPrice()/100));
                }
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo paymentInfo, final BranelinSDKError error){
                // On failure the report and event come first and the caller is notified last, the
                // reverse of the processing path.
                BranelinSDKPaymentItemDetails details = (BranelinSDKPaymentItemDetails) delegate.getCachedPaymentItemMap().get(paymentInfo.getItemID());
                if(null!=details){
                    MarketManager.reportPurchase(details.getType().equals("1")?"consume":"subs",details.getDisplayName(),paymentInfo.getItemID(),1,delegate.getPayType(),details.getCurrency(),false,(int)(details.getPrice()/100));
                }
                // Server-domain errors log their domain code and message; any other domain logs
                // the client code and message.
                BranelinSDKEvents.logCustomEvent("payments_center_failed", new HashMap<String,Object>(){
                    {
                        if("SDKErrorDomainSDKServer".equals(error.getErrorDomain())){
                            put("errorCode", error.getDomainCode());
                            put("errorMsg", error.getDomainMessage());
                        }else{
                            put("errorCode", error.getClientCode());
                            put("errorMsg", error.getClientMessage());
                        }
                    }
                });
                listener.paymentFailed(paymentInfo,error);
            }
        });
    }

    /**
     * 拉起联动支付
     */
    public void startLinkagePayment(Context context, String url){
        // The third argument is passed as false for every linkage launch made here.
        LinkagePurchaseManager.getInstance().launchLinkage(context,url,false);
    }


    public void resetLoopTime(){
        delegate.resetLoopTime();
    }

    public void destroy() {
        delegate.destroy();
    }

    public void waitToRecycle() {
        delegate.waitToRecycle();
    }

}
