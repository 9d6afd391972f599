package com.branelin.sdk.data;

import com.IPublic;

public interface SDKEventBusMsgType extends IPublic {
    /**
     * Message type codes for the SDK event bus; each constant needs its own value.
     */
    int SHOW_PAY_BIND_FACEBOOK_EMAIL_UI = 1;
}
