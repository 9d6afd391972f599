package com.branelin.authcore.info;

import com.IPublic;

/**
 * Options of fetchCurrentLinkedAccount; there are none.
 */
public class FetchLinkedAccountRequest implements IPublic {
}
