package com.branelin.sdk.customer;

import com.IPublic;

import java.util.Map;

/**
 * What the game hears from customer service: the unread replies (ticket id to count) found by
 * the unread-message polling, that there are none, and that the account was deleted from the
 * customer page (the page then asks to go back to sign-in).
 */
public interface BranelinSDKCustomerUnreadMessageCallback extends IPublic {
    void onUnreadMessageUpdate(Map<String, Integer> unreadMessageMap);

    void onUnreadMessageNull();

    void deleteAccountSuccess();
}
