package com.branelin.sdk.purchase.func;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;

/**
 * Base for payment channels. Results are reported as one of the TYPE_OF_* codes below through
 * OnPayResultInternalListener, so a code's meaning must stay the same for every implementation
 * that emits it.
 */
public abstract class BasePayManager {

    /**
     * 第三方支付sdk初始化失败
     */
    public static final int TYPE_OF_THIRD_PARTY_API_INIT_FAIL = 100;
    /**
     * 获取下单参数失败
     */
    public static final int TYPE_OF_GET_PAYMENT_PARAMS_FAIL = 101;
    /**
     * 拉起支付接口失败或超时
     */
    public static final int TYPE_OF_PAY_LAUNCH_FAIL_OR_OVERTIME = 102;
    /**
     * 校验支付收据失败
     */
    public static final int TYPE_OF_VALIDATE_RECEIPT_FAIL = 103;
    /**
     * 校验支付收据成功
     */
    public static final int TYPE_OF_VALIDATE_RECEIPT_SUC = 104;
    /**
     * 用户取消支付
     */
    public static final int TYPE_OF_USER_CANCEL = 105;
    /**
     * 消耗购买
     */
    public static final int TYPE_OF_CONSUMING_PURCHASED = 106;

    /**
     * 网页支付结束
     */
    public static final int TYPE_OF_WEB_PAY_FINISH = 107;

    /**
     * 支付结束, 结束原因: 支付界面网页加载失败
     */
    public static final int TYPE_OF_WEB_PAY_LOAD_FAIL = 108;

    /**
     * 支付结束, 结束原因: 支付网页支付验证失败
     */
    public static final int TYPE_OF_WEB_PAY_VERIFY_FAILED = 109;

    /**
     * 确认购买
     */
    public static final int TYPE_OF_ACKNOWLEDGE_PURCHASED = 109;

    /**
     * 没安装微信
     */
    public static final int TYPE_OF_WECHAT_NOT_INSTALL = 99;

    /**
     * 支付流程结束
     */
    public static final int TYPE_OF_FINISH_BILLING_FLOW = 110;
    /**
     * 获取sku详情失败
     */
    public static final int TYPE_OF_GET_SKU_DETAIL_FAIL = 207;

    /**
     * 获取购买历史失败
     */
    public static final int TYPE_OF_GET_QUERYPURCHASE_DETAIL_FAIL = 208;

    /**
     * 支付结果内部监听
     */
    public interface OnPayResultInternalListener {
        /**
         * type is one of the TYPE_OF_* codes above.
         */
        void onSuccess(int type);

        /**
         * error carries the detail that goes with the failing TYPE_OF_* code.
         */
        void onFail(int type, BranelinSDKError error);
    }


    /**
     * on restore subs result listener
     */
    public interface OnRestoreSubsResultListener {
        void onSuccess();

        void onFail(BranelinSDKError branelinSDKError);
    }

    /**
     * 支付初始化
     *
     * @param activity 上下文
     * @param listener 支付回调
     */
    public abstract void paymentInit(Context activity, OnPayResultInternalListener listener);

    /**
     * 发起支付
     *
     * @param context     上下文
     * @param paymentInfo 支付信息
     * @param isFakeOrder 是否是fake order
     * @param listener    支付回调
     */
    public abstract void startPay(Context context, BranelinPayInfo paymentInfo, boolean isFakeOrder, OnPayResultInternalListener listener);
}
