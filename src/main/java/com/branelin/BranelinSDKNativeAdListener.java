package com.branelin;

import com.IPublic;

/**
 * Listener type of an ad kind the SDK does not serve: BraneLinSDK's setter for it does nothing.
 */
public interface BranelinSDKNativeAdListener extends IPublic {
}
