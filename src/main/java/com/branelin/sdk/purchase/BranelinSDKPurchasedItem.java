package com.branelin.sdk.purchase;

import com.IPublic;

import org.json.JSONObject;

/**
 * One purchased consumable order, as getPurchasedItems lists it.
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private final String itemID;
    private final String sdkOrderID;
    private final String cpOrderID;
    private final long purchaseDate;
    private final long consumeDate;
    private final int consumeState;

    public BranelinSDKPurchasedItem(JSONObject json) throws Exception {
        itemID = json.getString("item_id");
        sdkOrderID = json.getString("game_order_id");
        cpOrderID = json.optString("cp_order_id");
        purchaseDate = json.getLong("purchase_time");
        consumeDate = json.optLong("consume_time");
        consumeState = json.getInt("consume_state");
    }

    public String getItemID() {
        return itemID;
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    /** Milliseconds. */
    public long getPurchaseDate() {
        return purchaseDate;
    }

    /** Milliseconds; 0 while unconsumed. */
    public long getConsumeDate() {
        return consumeDate;
    }

    /** 0 unconsumed, 1 consumed. */
    public int getConsumeState() {
        return consumeState;
    }

    @Override
    public String toString() {
        return "BranelinSDKPurchasedItem{itemID='" + itemID + "', sdkOrderID='" + sdkOrderID + "', cpOrderID='" + cpOrderID
                + "', purchaseDate=" + purchaseDate + ", consumeDate=" + consumeDate + ", consumeState=" + consumeState + '}';
    }
}
