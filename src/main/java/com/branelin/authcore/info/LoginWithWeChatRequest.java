package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with WeChat: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithWeChatRequest extends BranelinSDKLoginRequest implements IPublic {
}
