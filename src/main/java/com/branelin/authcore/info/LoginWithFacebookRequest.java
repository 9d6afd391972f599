package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with Facebook: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithFacebookRequest extends BranelinSDKLoginRequest implements IPublic {
}
