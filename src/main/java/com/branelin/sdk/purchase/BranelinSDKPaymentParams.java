/*
 * Parses the parameters returned for a created payment. Only "payment_id" and the "params" object
 * are required, and a missing one throws. Every other field is read only when its key exists and
 * otherwise stays null. The fields form several groups. One is store purchase data (package name,
 * SKU, type, developer payload). Another is a signed-order set (appid, noncestr, package,
 * partnerid, prepayid, sign, timestamp). The rest cover a web URL with referer domain, and a form,
 * pay URL and reserved info. Some JSON keys differ from the field names.
 */
package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

public class BranelinSDKPaymentParams implements IPublic{
    /**
     * The only final field, since it is the one value every response must carry.
     */
    private final String paymentId;

    private String packageName;
    private String sku;
    private String type;
    private String developerPayload;

    private String orderInfo;

    private String appid;
    private String noncestr;
    private String packAge;
    private String partnerid;
    private String prepay_id;
    private String sign;
    private String timestamp;
    private String mweb_url;
    private String referer_domain;

    private String form;
    private String payUrl;
    private String reservedInfo;


    public BranelinSDKPaymentParams(JSONObject jsonObject) throws Exception {
        paymentId = jsonObject.getString("payment_id");
        // Required even when empty, since every optional field below is looked up inside it.
        JSONObject params = jsonObject.getJSONObject("params");

        // Each optional key is checked with has first, so an absent key leaves its field null
        // instead of throwing.
        if (params.has("package_name")) {
            packageName = params.getString("package_name");
        }
        if (params.has("sku")) {
            sku = params.getString("sku");
        }
        if (params.has("type")) {
            type = params.getString("type");
        }
        if (params.has("developer_payload")) {
            developerPayload = params.getString("developer_payload");
        }
        // Uses the camelCase key "orderInfo", unlike the snake_case keys above.
        if (params.has("orderInfo")) {
            orderInfo = params.getString("orderInfo");
        }
        if (params.has("appid")) {
            appid = params.getString("appid");
        }
        if (params.has("noncestr")) {
            noncestr = params.getString("noncestr");
        }
        // The JSON key "package" is stored in packAge.
        if (params.has("package")) {
            packAge = params.getString("package");
        }
        if (params.has("partnerid")) {
            partnerid = params.getString("partnerid");
        }
        // The JSON key "prepayid" is stored in prepay_id.
        if (params.has("prepayid")) {
            prepay_id = params.getString("prepayid");
        }
        if (params.has("sign")) {
            sign = params.getString("sign");
        }
        if (params.has("timestamp")) {
            timestamp = params.getString("timestamp");
        }
        if (params.has("mweb_url")) {
            mweb_url = params.getString("mweb_url");
        }
        if (params.has("referer_domain")) {
            referer_domain = params.getString("referer_domain");
        }
        if (params.has("form")) {
            form = params.getString("form");
        }
        // Camel-case key "payUrl", separate from the snake_case "mweb_url" above.
        if (params.has("payUrl")) {
            payUrl = params.getString("payUrl");
        }
        // The JSON key is spelled "reservedInfor" and is stored in reservedInfo.
        if (params.has("reservedInfor")) {
            reservedInfo = params.getString("reservedInfor");
        }


    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMweb_url() {
        return mweb_url;
    }

    public String getReferer_domain() {
        return referer_domain;
    }

    public String getForm() {
        return form;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getReservedInfo() {
        return reservedInfo;
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentParams{" +
                "paymentId='" + paymentId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", sku='" + sku + '\'' +
                ", type='" + type + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", orderInfo='" + orderInfo + '\'' +
                ", appid='" + appid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", packAge='" + packAge + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                ", sign='" + sign + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", mweb_url='" + mweb_url + '\'' +
                ", referer_domain='" + referer_domain + '\'' +
                ", form='" + form + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", reservedInfo='" + reservedInfo + '\'' +
                '}';
    }
}
