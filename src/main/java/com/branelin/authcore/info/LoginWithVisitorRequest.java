package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login with Visitor: only the common login options of BranelinSDKLoginRequest.
 */
public class LoginWithVisitorRequest extends BranelinSDKLoginRequest implements IPublic {
}
