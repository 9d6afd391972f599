package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.GetPurchasedItemsRequest;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's purchased orders: consumables ("items") and subscriptions ("subscriptions"). Each
 * answer reaches both success callbacks. A server error keeps the server's code as domain code
 * (5006 stops the purchase polling).
 */
public class CmdGetPurchasedItems {

    public interface CmdGetPurchasedItemsListener {
        void onConsumableSuc(List<BranelinSDKPurchasedItem> purchasedItems);

        void onSubscriptionSuc(List<BranelinSDKSubscriptionItem> subscriptionList);

        void onFail(BranelinSDKError error);
    }

    /**
     * @param characterID the game character; blank means the logged-in account's game account id
     */
    public void getPurchasedItems(String characterID, final CmdGetPurchasedItemsListener listener) {
        if (StringUtil.isBlank(characterID)) {
            CommonAccount account = CommonLoginManager.getInstance().getCurrentAccount();
            characterID = account == null ? null : account.getGameAccountId();
        }
        final String character = characterID;
        PurchaseServerCall.post(() -> new JSONObject().put("character_id", character), 10031, "getPurchasedItems", 3,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(GetPurchasedItemsRequest.class).getPurchasedItems(headers, body),
                new PurchaseServerCall.Listener() {
                    @Override
                    public void onData(String data) throws Exception {
                        JSONObject json = new JSONObject(data);
                        List<BranelinSDKPurchasedItem> items = new ArrayList<>();
                        JSONArray array = json.getJSONArray("items");
                        for (int i = 0; i < array.length(); i++) {
                            items.add(new BranelinSDKPurchasedItem(array.getJSONObject(i)));
                        }
                        List<BranelinSDKSubscriptionItem> subscriptions = new ArrayList<>();
                        array = json.getJSONArray("subscriptions");
                        for (int i = 0; i < array.length(); i++) {
                            subscriptions.add(new BranelinSDKSubscriptionItem(array.getJSONObject(i)));
                        }
                        listener.onConsumableSuc(items);
                        listener.onSubscriptionSuc(subscriptions);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        listener.onFail(error);
                    }
                });
    }
}
