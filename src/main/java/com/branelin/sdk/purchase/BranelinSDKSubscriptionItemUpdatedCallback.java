package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

public interface BranelinSDKSubscriptionItemUpdatedCallback extends IPublic {
    void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> items);
}
