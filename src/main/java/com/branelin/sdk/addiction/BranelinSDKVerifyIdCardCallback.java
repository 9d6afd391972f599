package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Delivers success, or a BranelinSDKError when the id is refused or the call fails, on the main
 * thread.
 */
public interface BranelinSDKVerifyIdCardCallback extends IPublic {
    void onSuccess();

    void onFail(BranelinSDKError error);
}
