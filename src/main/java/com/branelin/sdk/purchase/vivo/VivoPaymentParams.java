package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;

import org.json.JSONObject;

/**
 * getPaymentParams' answer for a vivo order: the common fields plus the vivo cashier's order.
 */
public class VivoPaymentParams extends BranelinSDKPaymentParams {
    private final String appId;
    private final String cpOrderNumber;
    private final String productName;
    private final String productDesc;
    private final String orderAmount;
    private final String vivoSignature;
    private final String extUid;
    private final String notifyUrl;

    public VivoPaymentParams(JSONObject jsonObject) throws Exception {
        super(jsonObject);
        JSONObject params = jsonObject.getJSONObject("params");
        appId = params.getString("app_id");
        cpOrderNumber = params.getString("cp_order_number");
        productName = params.getString("product_name");
        productDesc = params.optString("product_desc");
        orderAmount = params.getString("order_amount");
        vivoSignature = params.getString("vivo_signature");
        extUid = params.optString("ext_uid");
        notifyUrl = params.optString("notify_url");
    }

    public String getAppId() {
        return appId;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    /** In fen (1/100 yuan). */
    public String getOrderAmount() {
        return orderAmount;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getExtUid() {
        return extUid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
