/* Stand-in for the HMS in-app purchase owned-purchases query (see com.huawei.hms.iap.Iap). */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
