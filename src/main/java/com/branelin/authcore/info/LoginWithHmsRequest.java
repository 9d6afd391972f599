package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with Hms: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithHmsRequest extends BranelinSDKLoginRequest implements IPublic {
}
