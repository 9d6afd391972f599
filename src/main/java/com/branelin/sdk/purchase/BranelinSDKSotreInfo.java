package com.branelin.sdk.purchase;

import com.IPublic;

/**
 * Price, currency and region of an order, as sent to the store (name spelled as its callers do).
 */
public class BranelinSDKSotreInfo implements IPublic {
    protected String price;
    protected String currency;
    protected String region;

    public BranelinSDKSotreInfo(String price, String currency, String region) {
        this.price = price;
        this.currency = currency;
        this.region = region;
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
}
