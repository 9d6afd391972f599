package com.branelin.sdk.purchase;

import com.IPublic;

import java.util.List;

public interface BranelinSDKUnconsumedItemUpdatedCallback extends IPublic {
    void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> items);
}
