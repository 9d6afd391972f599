/* Stand-in for the HMS in-app purchase consume result (see com.huawei.hms.iap.Iap). */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
