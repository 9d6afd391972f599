package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with Device: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithDeviceRequest extends BranelinSDKLoginRequest implements IPublic {
}
