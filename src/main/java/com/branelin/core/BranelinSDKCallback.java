package com.branelin.core;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * The answer to an SDK call: success with its result, or failure with the error.
 */
public interface BranelinSDKCallback<T> extends IPublic {
    void success(T result);

    void failure(BranelinSDKError error);
}
