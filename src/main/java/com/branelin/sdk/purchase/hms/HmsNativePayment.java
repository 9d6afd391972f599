package com.branelin.sdk.purchase.hms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateHmsReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.BasePayManager;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.valderia.core.utils.app.ThreadUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * A Huawei IAP flow, like GoogleNativePayment: check HMS Core, settle the purchases Huawei still
 * holds (server check, then consume), then (for a payment) fetch the order's parameters, open the
 * Huawei cashier, have the server check the purchase (104) and consume it (106). The restore form
 * only settles the held subscriptions. Errors: 100 / 10073 no HMS Core, 101 no parameters, 102
 * cashier or consume failure (10074), 103 server check failed, 105 cancelled.
 */
public class HmsNativePayment implements PaymentAction {

    private static final int REQUEST_PAY = 4001;

    private final BranelinPayInfo info;
    private final boolean isInApp;
    private final PaymentUIAction uiAction;
    private final boolean isFromInit;
    private final BasePayManager.OnPayResultInternalListener listener;
    private BasePayManager.OnRestoreSubsResultListener subListener;
    private Activity activity;
    private IapClient client;

    HmsNativePayment(BranelinPayInfo info, boolean isInApp, PaymentUIAction uiAction, boolean isFromInit,
                     BasePayManager.OnPayResultInternalListener listener) {
        this.info = info;
        this.isInApp = isInApp;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    /** Restores the held subscriptions. */
    HmsNativePayment(PaymentUIAction uiAction, BasePayManager.OnRestoreSubsResultListener subListener) {
        this(null, false, uiAction, true, null);
        this.subListener = subListener;
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        client = Iap.getIapClient(activity);
        client.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                settleOwned();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                BranelinSDKError error = BranelinSDKError.newBuilder(10073).setClientMessage("HmsNotSupported")
                        .setException(e).setErrorDomain("SDKErrorDomainSDKClient").build();
                if (subListener != null) {
                    subListener.onFail(error);
                }
                fail(100, error);
            }
        });
    }

    private int priceType() {
        return isInApp ? IapClient.PriceType.IN_APP_CONSUMABLE : IapClient.PriceType.IN_APP_SUBSCRIPTION;
    }

    private void settleOwned() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType());
        client.obtainOwnedPurchases(req).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                settle(result.getInAppPurchaseDataList(), result.getInAppSignature(), 0);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                afterSettled();
            }
        });
    }

    /**
     * Settles the held purchases one by one. Only the init flow reports them: during a payment
     * they are not this payment's result.
     */
    private void settle(final List<String> data, final List<String> signatures, final int index) {
        if (index >= data.size()) {
            afterSettled();
            return;
        }
        validate(data.get(index), signatures.get(index), new Runnable() {
            @Override
            public void run() {
                if (isFromInit && listener != null) {
                    listener.onSuccess(104);
                }
                consume(data.get(index), false, new Runnable() {
                    @Override
                    public void run() {
                        settle(data, signatures, index + 1);
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                settle(data, signatures, index + 1);
            }
        });
    }

    private void afterSettled() {
        if (subListener != null) {
            subListener.onSuccess();
            uiAction.exit();
        } else if (isFromInit) {
            uiAction.exit();
        } else {
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        new CmdPurchaseGetPaymentParams().getPaymentParams(activity, new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSucceed(final BranelinSDKPaymentParams params) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseIntentReq req = new PurchaseIntentReq();
                        req.setProductId(info.getItemId());
                        req.setPriceType(priceType());
                        req.setDeveloperPayload(params.getReservedInfo());
                        client.createPurchaseIntent(req).addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                            @Override
                            public void onSuccess(PurchaseIntentResult result) {
                                result.getStatus().startResolutionForResult(activity, REQUEST_PAY);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                fail(102, BranelinSDKError.newBuilder(10073).setClientMessage("HmsPurchaseIntentError")
                                        .setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(BranelinSDKError error) {
                fail(101, error);
            }
        }, info.getSdkOrderId(), info.getPayLoad(), info.getPrice(), info.getCurrency(), info.getRegion());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY) {
            return;
        }
        if (data == null) {
            fail(102, BranelinSDKError.newBuilder(10073).setClientMessage("HmsPurchaseNoResult").setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        final PurchaseResultInfo result = client.parsePurchaseResultInfoFromIntent(data);
        if (result.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS) {
            validate(result.getInAppPurchaseData(), result.getInAppDataSignature(), new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(104);
                    consume(result.getInAppPurchaseData(), true, new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(106);
                            uiAction.exit();
                        }
                    });
                }
            }, null);
        } else if (result.getReturnCode() == OrderStatusCode.ORDER_STATE_CANCEL) {
            fail(105, BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled")
                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(result.getReturnCode()).build());
        } else {
            fail(102, BranelinSDKError.newBuilder(10073).setClientMessage("HmsPurchaseFailed")
                    .setErrorDomain("SDKErrorDomainSDKClient").setDomainCode(result.getReturnCode()).build());
        }
    }

    /**
     * onFailed null: a failed check ends the flow with 103.
     */
    private void validate(String purchaseData, String signature, final Runnable onOk, final Runnable onFailed) {
        new CmdValidateHmsReceipt().validateHmsReceipt(new CmdValidateHmsReceipt.ValidateHmsReceiptListener() {
            @Override
            public void onSuccess() {
                ThreadUtil.runOnMainThread(onOk);
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                ThreadUtil.runOnMainThread(onFailed != null ? onFailed : new Runnable() {
                    @Override
                    public void run() {
                        fail(103, error);
                    }
                });
            }
        }, purchaseData, signature);
    }

    /**
     * Consumes a consumable purchase at Huawei's end (subscriptions stay). A failed consume goes on
     * with then, or (endOnFailure, the payment's own purchase) ends the payment with 102 / 10074:
     * the order is credited, and the next init consumes it again.
     */
    private void consume(String purchaseData, final boolean endOnFailure, final Runnable then) {
        if (!isInApp) {
            then.run();
            return;
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        try {
            req.setPurchaseToken(new JSONObject(purchaseData).getString("purchaseToken"));
        } catch (Exception e) {
            req.setPurchaseToken("");
        }
        client.consumeOwnedPurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                then.run();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (!endOnFailure) {
                    then.run();
                } else {
                    fail(102, BranelinSDKError.newBuilder(10074).setClientMessage("HmsPayConsumeFail")
                            .setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
                }
            }
        });
    }

    private void fail(int code, BranelinSDKError error) {
        if (listener != null) {
            listener.onFail(code, error);
        }
        uiAction.exit();
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        this.activity = null;
    }
}
