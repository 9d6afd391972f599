package com.branelin.authcore.info;

import com.IPublic;

/**
 * Login for the customer-service page; it carries no options.
 */
public class LoginWithCustomSVC implements IPublic {
}
