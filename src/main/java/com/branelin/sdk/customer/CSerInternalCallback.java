package com.branelin.sdk.customer;

/**
 * What the customer page's JavaScript bridge (CSerJSToAndroid) hands to CSerManager, on the main
 * thread.
 */
interface CSerInternalCallback {
    void notifyGetSDKInfo();

    void notifyLogCustomEvents(String eventName, String eventParams);

    void sendClientMessage(String message, String params);

    void notifyCloseView();
}
