package com.branelin.sdk.realname;

import com.IPublic;

/**
 * The answer to one heartbeat: the online time of the account and of its id card, and the
 * anti-addiction status. Callers read these both on the class and on an instance, so the getters
 * are static and give the latest heartbeat.
 */
public class BranelinSDKRealnameHeartBeat implements IPublic {
    private static volatile long totalTime_ms;
    private static volatile long totalTimeIdCard_ms;
    private static volatile Status status = Status.NORMAL;

    public BranelinSDKRealnameHeartBeat(long totalTime, long totalTimeIdcard, Status status) {
        BranelinSDKRealnameHeartBeat.totalTime_ms = totalTime;
        BranelinSDKRealnameHeartBeat.totalTimeIdCard_ms = totalTimeIdcard;
        BranelinSDKRealnameHeartBeat.status = status;
    }

    public static long getTotalTime_ms() {
        return totalTime_ms;
    }

    public static long getTotalTimeIdCard_ms() {
        return totalTimeIdCard_ms;
    }

    public static Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "BranelinSDKRealnameHeartBeat{totalTime_ms=" + totalTime_ms + ", totalTimeIdCard_ms=" + totalTimeIdCard_ms + ", status=" + status + '}';
    }

    public enum Status implements IPublic {
        NORMAL(0),
        ADDICTION_PREVENT(1);

        private final int statusCode;

        Status(int statusCode) {
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }
}
