package com.branelin.sdk.addiction;

import com.IPublic;

/**
 * The id card on file for the account: its birthday ("yyyy-MM-dd"), or null when none is on file.
 */
public class BranelinSDKIdCardInfo implements IPublic {
    private final String birthday;

    public BranelinSDKIdCardInfo(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return "BranelinSDKIdCardInfo{birthday='" + birthday + "'}";
    }
}
