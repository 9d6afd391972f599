package com.valderia.ui.listener;

import com.branelin.authcore.BranelinSDKAccountType;

/**
 * Events of the account center screen.
 */
public interface AccentCenterViewListener {
    void linkSuccessful(BranelinSDKAccountType type);

    void switchSuccessful();

    void deleteSuccessful();

    void onUnreadMessageNull();

    void onUnreadMessageUpdate();
}
