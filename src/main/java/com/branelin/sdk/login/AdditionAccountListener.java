package com.branelin.sdk.login;

import com.branelin.core.info.BranelinSDKError;

/**
 * The answer of an outside sign-in (Facebook, Twitter, Play Games, HMS, OPPO, WeChat): the
 * account to send to the login engine, an error, or a cancel.
 */
public interface AdditionAccountListener {
    void onSucceed(BaseAdditionAccount account);

    void onFail(BranelinSDKError error);

    void onCancel();
}
