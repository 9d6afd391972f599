package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * getPaymentParams' answer for an OPPO order: the common fields plus the OPPO cashier's order.
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {
    private final int amount;
    private final String productName;
    private final String productDesc;
    private final String callbackUrl;
    private final String attach;

    public OppoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        JSONObject params = jsonObject.getJSONObject("params");
        amount = params.getInt("amount");
        productName = params.getString("product_name");
        productDesc = params.optString("product_desc");
        callbackUrl = params.getString("callback_url");
        attach = params.optString("attach");
    }

    /** In fen (1/100 yuan). */
    public int getAmount() {
        return amount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /** Where OPPO tells the server of the payment. */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getAttach() {
        return attach;
    }
}
