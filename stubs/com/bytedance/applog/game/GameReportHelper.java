/*
 * Stand-in for ByteDance AppLog game reports: each report is recorded in AppLog.events under the
 * stand-in names "purchase" and "register", with the arguments as JSON parameters.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameReportHelper {
    private GameReportHelper() {
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        JSONObject p = new JSONObject();
        try {
            p.put("content_type", contentType);
            p.put("content_name", contentName);
            p.put("content_id", contentId);
            p.put("content_num", contentNumber);
            p.put("payment_channel", paymentChannel);
            p.put("currency", currency);
            p.put("is_success", isSuccess);
            p.put("currency_amount", currencyAmount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3("purchase", p);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject p = new JSONObject();
        try {
            p.put("method", method);
            p.put("is_success", isSuccess);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3("register", p);
    }
}
