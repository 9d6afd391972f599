package com.branelin.sdk.purchase.func;

public class RechargeLimitManager {

    private static final IRechargeLimitRule JP_RULE = new JPRechargeLimitRule();

    private RechargeLimitManager() {
    }

    public static IRechargeLimitRule getJPRechargeLimitRule() {
        return JP_RULE;
    }
}
