package com.branelin.sdk.realname;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Delivers either the heartbeat answer or a BranelinSDKError, on the main thread.
 */
public interface BranelinSDKRealNameHeartBeatCallback extends IPublic {
    void onSuccess(BranelinSDKRealnameHeartBeat heartBeat);

    void onFail(BranelinSDKError error);
}
