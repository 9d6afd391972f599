/*
 * Parses the payment-methods response into a list of payment methods and an optional "paid_popup"
 * guide. Both keys are optional: a missing array leaves the list empty, and a missing popup leaves
 * guideInfo null.
 */
package com.branelin.sdk.purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BranelinSDKPaymentConfig {

    /**
     * 支付方式列表
     */
    private final List<BranelinSDKPaymentMethods> methodsList;
    /**
     * 支付指导信息（paid_popup）
     */
    private PaymentGuideInfo guideInfo;

    public BranelinSDKPaymentConfig(JSONObject methodsJson) {
        JSONArray array = methodsJson.optJSONArray("payment_methods");
        methodsList = new ArrayList<>();
        if (array != null) {
            // One bad entry ends the loop: entries parsed before it are kept and later ones are
            // dropped, e.g. a failure at index 2 of 5 keeps two.
            try {
                for (int i = 0; i < array.length(); i++) {
                    methodsList.add(new BranelinSDKPaymentMethods(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject guideInfoJson = methodsJson.optJSONObject("paid_popup");
        if (guideInfoJson != null) {
            guideInfo = new PaymentGuideInfo(guideInfoJson);
        }
    }

    public List<BranelinSDKPaymentMethods> getMethodsList() {
        return methodsList;
    }

    public PaymentGuideInfo getGuideInfo() {
        return guideInfo;
    }
}
