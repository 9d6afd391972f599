/*
 * Represents one entry of the payment_methods array. The constructor reads the common fields, then
 * lets action.type decide which extra parameters to read. WEB reads a URL. GOOGLE_PLAY_STORE and
 * HUAWEI_IAP read a store item ID and the paying app's package name. Any other type leaves those
 * null. The object is Parcelable so it can travel between Android components. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.IPublic;

import org.json.JSONObject;

/**
 * 对应后台 payment_methods 节点中的一项
 */
public class BranelinSDKPaymentMethods implements Parcelable,IPublic {

    private String displayName;

    private String currency;
    /**
     * Read as int here, while BranelinSDKPaymentItemDetails holds its price as long.
     */
    private int price;
    /**
     * 格式化后的货币价格,如"$2.99" or "￥6"
     */
    private String formattedPrice;
    /**
     * 序号
     */
    private int sn;
    /**
     * type 支付方式, 如 WEB、GOOGLE_PLAY_STORE、HUAWEI_IAP
     */
    private String type;
    /**
     * 支付地址
     */
    private String url;
    /**
     * Read from action.params for every type, so a method without a payload fails to parse.
     */
    private String payload;

    /**
     * 商店中的商品ID
     */
    private String storeItemId;
    private String payAppPackageName;

    private String icon;
    private String description;

    /**
     * Any missing required key throws; BranelinSDKPaymentConfig catches it and stops reading later
     * entries.
     */
    public BranelinSDKPaymentMethods(JSONObject jsonObject) throws Exception {

        displayName = jsonObject.getString("display_name");
        currency = jsonObject.getString("currency");
        price = jsonObject.getInt("price");
        formattedPrice = jsonObject.getString("formatted_price");
        sn = jsonObject.getInt("sn");
        // icon falls back to optString's empty string and description to an explicit "", so
        // neither is null after JSON parsing.
        icon = jsonObject.optString("icon");
        description = jsonObject.optString("description","");

        // Both the action object and its params object are required for every type.
        JSONObject actionObj = jsonObject.getJSONObject("action");
        type = actionObj.getString("type");
        JSONObject params = actionObj.getJSONObject("params");
        payload = params.getString("payload");

        // The match is case-sensitive, so "web" falls through both branches and leaves url,
        // storeItemId and payAppPackageName null.
        if (type.equals("WEB")) {
            url = params.getString("url");
        } else if (type.equals("GOOGLE_PLAY_STORE") || type.equals("HUAWEI_IAP")) {
            storeItemId = params.getString("store_item_id");
            payAppPackageName = params.getString("pay_app_package_name");
        }
    }

    /**
     * Reads twelve values in the same order writeToParcel writes them. A field added to one side
     * without the other shifts every later value.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        displayName = in.readString();
        currency = in.readString();
        price = in.readInt();
        formattedPrice = in.readString();
        sn = in.readInt();
        type = in.readString();
        url = in.readString();
        payload = in.readString();
        storeItemId = in.readString();
        payAppPackageName = in.readString();
        icon = in.readString();
        description = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<BranelinSDKPaymentMethods> CREATOR = new Creator<BranelinSDKPaymentMethods>() {
        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel in) {
            return new BranelinSDKPaymentMethods(in);
        }

        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public String getPayAppPackageName() {
        return payAppPackageName;
    }

    public void setPayAppPackageName(String payAppPackageName) {
        this.payAppPackageName = payAppPackageName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor reads back; keep the two
        // in step.
        dest.writeString(displayName);
        dest.writeString(currency);
        dest.writeInt(price);
        dest.writeString(formattedPrice);
        dest.writeInt(sn);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(payload);
        dest.writeString(storeItemId);
        dest.writeString(payAppPackageName);
        dest.writeString(icon);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        return "BranelinSDKPaymentMethods{" +
                "displayName='" + displayName + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", sn=" + sn +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", payload='" + payload + '\'' +
                ", storeItemId='" + storeItemId + '\'' +
                ", payAppPackageName='" + payAppPackageName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the Parcel.
        return 0;
    }
}
