package com.branelin.sdk.listener;

import com.IPublic;

/**
 * Callback for when an SDK screen closes; onDismiss receives the event name.
 */
public interface SDKUIDismissListener extends IPublic {

    /**
     * Called when the UI is dismissed.
     *
     * @param event dismiss event name
     */
    void onDismiss(String event);
}
