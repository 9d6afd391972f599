package com.valderia.core.config.info;

import com.IPublic;

/**
 * The answer to a valderia module call, carrying its own error type (a com.branelin.core.info.BranelinSDKError).
 */
public interface BranelinSDKCallback<T> extends IPublic {
    void success(T result);

    void failure(BranelinSDKError error);
}
