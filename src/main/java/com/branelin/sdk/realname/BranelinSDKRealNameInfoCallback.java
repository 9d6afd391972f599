package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Delivers either the real-name info or a BranelinSDKError.
 */
public interface BranelinSDKRealNameInfoCallback extends IPublic {
   void onSuccess(BranelinSDKRealNameInfo info);

   void onFail(BranelinSDKError error);
}
