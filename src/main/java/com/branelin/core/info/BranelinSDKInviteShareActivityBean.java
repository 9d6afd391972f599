package com.branelin.core.info;

import com.IPublic;

/**
 * A share or invite campaign the server runs (from the init answer, see AppShareManager): its
 * name and when it starts and ends (ms).
 */
public class BranelinSDKInviteShareActivityBean implements IPublic {
    private final ActivityType activityType;
    private final String activityName;
    private final long startTimestamp;
    private final long endTimestamp;

    public BranelinSDKInviteShareActivityBean(ActivityType activityType, String activityName, long startTimestamp, long endTimestamp) {
        this.activityType = activityType;
        this.activityName = activityName;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * Whether the campaign runs at the given time (ms); an end of 0 means open-ended.
     */
    public boolean isRunning(long now) {
        return now >= startTimestamp && (endTimestamp <= 0 || now <= endTimestamp);
    }

    @Override
    public String toString() {
        return "BranelinSDKInviteShareActivityBean{" +
                "activityType=" + activityType +
                ", activityName='" + activityName + '\'' +
                ", startTimestamp=" + startTimestamp +
                ", endTimestamp=" + endTimestamp +
                '}';
    }

    /**
     * The campaign kinds; getValue is what the game sees (0 share, 1 invite).
     */
    public enum ActivityType {
        share(0), invite(1);

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
