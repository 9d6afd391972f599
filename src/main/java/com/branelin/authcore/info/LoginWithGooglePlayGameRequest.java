package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with GooglePlayGame: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithGooglePlayGameRequest extends BranelinSDKLoginRequest implements IPublic {
}
