package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Delivers either the id-card info or a BranelinSDKError, on the main thread.
 */
public interface BranelinSDKFetchIdCardInfoCallback extends IPublic {
    void onSuccess(BranelinSDKIdCardInfo info);

    void onFail(BranelinSDKError error);
}
