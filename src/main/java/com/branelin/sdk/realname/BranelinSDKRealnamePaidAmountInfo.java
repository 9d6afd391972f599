package com.branelin.sdk.realname;

import com.IPublic;

/**
 * The answer to a paid-amount query: the amount asked about, the amount already paid, and whether
 * the payment is within the limits. Callers read these both on the class and on an instance, so
 * the getters are static and give the latest answer.
 */
public class BranelinSDKRealnamePaidAmountInfo implements IPublic {
    private static volatile int queryAmount;
    private static volatile int rechargeAmount;
    private static volatile Status status = Status.NORMAL;

    public BranelinSDKRealnamePaidAmountInfo(int queryAmount, int rechargeAmount, Status status) {
        BranelinSDKRealnamePaidAmountInfo.queryAmount = queryAmount;
        BranelinSDKRealnamePaidAmountInfo.rechargeAmount = rechargeAmount;
        BranelinSDKRealnamePaidAmountInfo.status = status;
    }

    public static int getQueryAmount() {
        return queryAmount;
    }

    public static int getRechargeAmount() {
        return rechargeAmount;
    }

    public static Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BranelinSDKRealnamePaidAmountInfo{queryAmount=" + queryAmount + ", rechargeAmount=" + rechargeAmount + ", status=" + status + '}';
    }

    public enum Status implements IPublic {
        NORMAL(0),
        LIMIT(1);

        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
