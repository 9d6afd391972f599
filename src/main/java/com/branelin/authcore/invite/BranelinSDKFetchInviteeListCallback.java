package com.branelin.authcore.invite;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

import java.util.List;

public interface BranelinSDKFetchInviteeListCallback extends IPublic {
    void onSuccess(List<String> list);

    void onFail(BranelinSDKError error);
}
