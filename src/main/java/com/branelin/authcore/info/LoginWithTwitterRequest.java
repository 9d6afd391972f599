package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with Twitter: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithTwitterRequest extends BranelinSDKLoginRequest implements IPublic {
}
