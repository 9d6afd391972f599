package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.PaymentRecordRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's paid orders that the SDK has not yet reported to analytics ("records").
 */
public class CmdPaymentRecord {

    public interface PaymentParamsListener {
        void onSucceed(List<BranelinSDKPaymentItemDetails> data);

        void onFail(BranelinSDKError error);
    }

    public void getList(final PaymentParamsListener listener) {
        PurchaseServerCall.post(JSONObject::new, 10031, "paymentRecord", 1,
                (headers, body) -> UrlManager.getPurchaseRetrofit().create(PaymentRecordRequest.class).getList(headers, body),
                new PurchaseServerCall.Listener() {
                    @Override
                    public void onData(String data) throws Exception {
                        JSONArray records = new JSONObject(data).getJSONArray("records");
                        List<BranelinSDKPaymentItemDetails> list = new ArrayList<>();
                        for (int i = 0; i < records.length(); i++) {
                            list.add(new BranelinSDKPaymentItemDetails(records.getJSONObject(i), true));
                        }
                        listener.onSucceed(list);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        listener.onFail(error);
                    }
                });
    }
}
