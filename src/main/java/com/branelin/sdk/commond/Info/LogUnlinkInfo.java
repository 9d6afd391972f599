package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Start info and result of an unlink, or of an account delete.
 */
public class LogUnlinkInfo extends BaseTaskStartInfo {
    private final boolean unLink;
    private final String accountType;

    public LogUnlinkInfo(Context context, boolean unLink, String accountType) {
        super(context);
        this.unLink = unLink;
        this.accountType = accountType;
    }

    public boolean isUnLink() {
        return unLink;
    }

    public String getAccountType() {
        return accountType;
    }
}
