/*
 * Carries one SDK order's item id, order id, payload, price, currency and region as mutable
 * strings, and moves it between Android components through Parcel. The Parcel constructor reads
 * the six strings in the order writeToParcel writes them. CREATOR is the hook the framework uses
 * to rebuild instances, for example when GooglePayActivity reads the extra stored under
 * PAY_INFO_KEY.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  SDK订单信息
 */
public class BranelinPayInfo implements Parcelable {

    private String itemId;

    private String sdkOrderId;

    private String payLoad;

    private String price;

    private String currency;

    private String region;

    /**
     * Intent extra key under which an instance is stored and read back; the code that puts the
     * extra and the code that reads it must both use this constant.
     */
    public static final String PAY_INFO_KEY = "payInfo";

    public BranelinPayInfo(String itemId, String sdkOrderId, String payLoad, String price, String currency, String region) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payLoad = payLoad;
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "BranelinPayInfo{" +
                "itemId='" + itemId + '\'' +
                ", sdkOrderId='" + sdkOrderId + '\'' +
                ", payLoad='" + payLoad + '\'' +
                ", price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", region='" + region + '\'' +
                '}';
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them (itemId, sdkOrderId, payLoad,
     * price, currency, region); reordering one side without the other shifts every value into the
     * wrong field.
     */
    protected BranelinPayInfo(Parcel in) {
        itemId = in.readString();
        sdkOrderId = in.readString();
        payLoad = in.readString();
        price = in.readString();
        currency = in.readString();
        this.region = in.readString();
    }

    /**
     * Parcelable requires this field under the name CREATOR; the framework calls createFromParcel
     * to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the protected constructor relies on; a
        // null string is written as null and read back as null.
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payLoad);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(this.region);
    }
}
