package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

public interface BranelinSDKUploadInviteCodeCallback extends IPublic {
    void onSuccess(String code);

    void onFail(BranelinSDKError error);
}
