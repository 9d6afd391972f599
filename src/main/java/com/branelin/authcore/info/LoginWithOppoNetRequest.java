package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with OppoNet: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithOppoNetRequest extends BranelinSDKLoginRequest implements IPublic {
}
