package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Delivers either the paid-amount info or a BranelinSDKError.
 */
public interface BranelinSDKFetchPaidAmountCallback extends IPublic {
   void onSuccess(BranelinSDKRealnamePaidAmountInfo info);

   void onFail(BranelinSDKError error);
}
