package com.branelin.sdk.purchase.func;

/**
 * A recharge limit: whether a payment of the given amount may go on.
 */
public interface IRechargeLimitRule {
    boolean checkLimitRule(long amount);
}
