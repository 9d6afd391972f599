/* Stand-in for the AppsFlyer deep-link callback (see AppsFlyerLib). */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
