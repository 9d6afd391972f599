package com.branelin.interact;

import com.IPublic;

/**
 * Listener type of an interact ad kind the SDK does not serve: BraneLinSDK's setter for it does
 * nothing.
 */
public interface BraneLinVideoInteractListener extends IPublic {
}
