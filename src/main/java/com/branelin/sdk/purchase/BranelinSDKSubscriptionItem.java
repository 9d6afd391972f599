package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One subscription order, as getPurchasedItems and querySubscriptionByReceipt give it.
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    private final String itemID;
    private final String sdkOrderID;
    private final long validTime;
    private final long invalidTime;
    private final int state;

    public BranelinSDKSubscriptionItem(JSONObject json) throws Exception {
        itemID = json.getString("item_id");
        sdkOrderID = json.getString("game_order_id");
        validTime = json.getLong("valid_time");
        invalidTime = json.getLong("invalid_time");
        state = json.getInt("state");
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    /** Milliseconds. */
    public long getValidTime() {
        return validTime;
    }

    /** Milliseconds. */
    public long getInvalidTime() {
        return invalidTime;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "BranelinSDKSubscriptionItem{itemID='" + itemID + "', sdkOrderID='" + sdkOrderID + "', validTime=" + validTime
                + ", invalidTime=" + invalidTime + ", state=" + state + '}';
    }
}
