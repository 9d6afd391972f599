package com.branelin.authcore.info;

import com.IPublic;

/**
 * The result of a successful SDK init.
 */
public class BranelinSDKInitResult implements IPublic {
}
