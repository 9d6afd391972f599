package com.branelin.sdk.purchase;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface RestoreSubscriptionListener extends IPublic {
    void restoreSuccess();

    void restoreFailed(BranelinSDKError error);
}
