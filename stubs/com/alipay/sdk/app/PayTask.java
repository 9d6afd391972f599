/*
 * Stand-in for the Alipay app-pay SDK (PayTask.payV2, called off the main thread). It plays the
 * Alipay app: nothing is paid unless a test says so. payV2 answers nextResultStatus (default
 * "6001", the user left the cashier) and resets it; "9000" answers paid, with a result JSON
 * holding alipay_trade_app_pay_response.trade_no.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test hook: the status the next payV2 answers ("9000" paid, "6001" cancelled, "4000" failed). */
    public static volatile String nextResultStatus = "6001";
    private static int tradeSeq;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = nextResultStatus;
        nextResultStatus = "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "");
        String json = "";
        if ("9000".equals(status)) {
            try {
                json = new JSONObject().put("alipay_trade_app_pay_response",
                        new JSONObject().put("trade_no", "STANDIN_TRADE_" + (++tradeSeq))).toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        result.put("result", json);
        return result;
    }
}
