package com.branelin.addition_event;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.branelin.addition_event.ocean.OceanLog;

import java.util.HashMap;

/**
 * 联运平台管理
 */
public class MarketManager {

    /**
     * Only static methods, so it is never instantiated.
     */
    private MarketManager() {
    }

    /**
     * 是否支持头条日志上报
     *
     * @return true 支持，false,不支持
     */
    public static boolean isSupportOcean() {
        // Both values are read from config on every call. Reporting needs a non-empty ocean_app_id
        // and market_sdk set exactly to "ocean".
        String market = SDKConfigManager.getInstance().getStringConfig("market_sdk", ApplicationContextHolder.get());
        String oceanAppId = SDKConfigManager.getInstance().getStringConfig("ocean_app_id", ApplicationContextHolder.get());
        //联运类型为空
        if (TextUtils.isEmpty(market)) {
            return false;
        }

        //头条Key为空
        if (TextUtils.isEmpty(oceanAppId)) {
            return false;
        }
        return market.equals("ocean");
    }

    /**
     * 广告展示
     *
     * @param advName   广告类型
     * @param advStatus 广告状态
     * @param advId     广告位ID
     * @param parmas    额外数据
     */
    public static void reportAdShow(String advName, String advStatus, String advId, HashMap parmas) {
        // Each report method does nothing unless isSupportOcean holds at the moment of the call.
        if (isSupportOcean())
            OceanLog.getInstance().onAdShow(advName, advStatus, advId, parmas);
    }

    /**
     * 广告展示结束
     *
     * @param advName   广告类型
     * @param advStatus 广告状态
     * @param advId     广告位ID
     * @param success   是否成功
     * @param parmas    额外数据
     */
    public static void reportAdShowEnd(String advName, String advStatus, String advId, String success, HashMap parmas) {
        if (isSupportOcean())
            OceanLog.getInstance().onAdShowEnd(advName, advStatus, advId, success, parmas);
    }

    /**
     * 充值
     *
     * @param orderId       订单id
     * @param payChannel    充值渠道
     * @param paymentType   支付渠道类型
     * @param payAmount     支付金额
     * @param rmbAmount     rmb支付金额
     * @param currencyType  货币类型
     * @param ifChannelPaid 是否主动充值
     * @param orderStatus   订单状态
     */
    public static void reportPurchase(String orderId, String payChannel, String paymentType, int payAmount, String rmbAmount, String
            currencyType, boolean ifChannelPaid, int orderStatus) {
        if (isSupportOcean())
            OceanLog.getInstance().onPurchase(orderId, payChannel, paymentType, payAmount, rmbAmount, currencyType, ifChannelPaid, orderStatus);
    }

    /**
     * 用户属性赋值
     *
     * @param userUniqueId 用户id
     * @param isLogin      用户登录状态
     */
    public static void reportRegister(String userUniqueId, boolean isLogin) {
        if (isSupportOcean())
            OceanLog.getInstance().onRegister(userUniqueId, isLogin);
    }


    /**
     * 设置用户ID
     *
     * @param userUniqueId 用户ID
     */
    public static void setUserUniqueID(String userUniqueId) {
        // The AppLog user id is set only under the same ocean condition as the reports.
        if (isSupportOcean())
            AppLog.setUserUniqueID(userUniqueId);
    }

}
