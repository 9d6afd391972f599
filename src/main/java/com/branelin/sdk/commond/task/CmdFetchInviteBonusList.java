package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.InviteBonusListRequest;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fetches the invite bonuses of the current account (POST /invite/listBonus) and reports them
 * through InviteBonusListCallback, the same way CmdAcceptInviteBonus reports an accept.
 */
public class CmdFetchInviteBonusList {

    public interface InviteBonusListCallback {
        void onSuccess(List<BranelinSDKInviteBonusData> list);

        void onFail(BranelinSDKError error);
    }

    public void fetch(final InviteBonusListCallback callback) {
        String requestBody;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(jsonObject);
            requestBody = jsonObject.toString();
        } catch (Exception e1) {
            callback.onFail(BranelinSDKError.newBuilder(105005)
                    .setClientMessage("fetchInviteBonusListParamsError")
                    .setException(e1)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }

        // The router's list method carries the name "accept" (copied from AcceptInviteBonusRequest).
        SDKRetrofitHelper.getInstance().retryEnqueue(
                UrlManager.getOriginRetrofit()
                        .create(InviteBonusListRequest.class)
                        .accept(HeaderManager.getInstance().getHeadersMap(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        if (response.isSuccessful()) {
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                List<BranelinSDKInviteBonusData> list;
                                try {
                                    list = parse(response.body().getData());
                                } catch (Exception e) {
                                    callback.onFail(BranelinSDKError.newBuilder(105005)
                                            .setClientMessage("fetchInviteBonusListParseError")
                                            .setException(e)
                                            .setErrorDomain("SDKErrorDomainSDKClient")
                                            .build());
                                    return;
                                }
                                callback.onSuccess(list);
                            } else {
                                callback.onFail(BranelinSDKError.newBuilder(100008)
                                        .setClientMessage("fetchInviteBonusListNetworkError")
                                        .setDomainCode(response.body().getState().getCode())
                                        .setDomainMessage(response.body().getState().getMsg())
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        } else {
                            callback.onFail(BranelinSDKError.newBuilder(100009)
                                    .setClientMessage("fetchInviteBonusListNetworkError")
                                    .setDomainCode(response.code())
                                    .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        callback.onFail(BranelinSDKError.newBuilder(100010)
                                .setClientMessage("fetchInviteBonusListNetworkError")
                                .setException(t)
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build());
                    }

                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int remainTimes) {
                    }

                    @Override
                    public long onRetryDelay(int remainTimes) {
                        return 2000;
                    }
                }, 3);
    }

    /**
     * data: [{"total":n,"category":"..","bonusList":[{"inviteId":"..","pkey":"..","accept":bool}]}]
     */
    private static List<BranelinSDKInviteBonusData> parse(String data) throws Exception {
        JSONArray array = new JSONArray(data);
        List<BranelinSDKInviteBonusData> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            List<BranelinSDKInviteBonusData.BonusBean> bonuses = new ArrayList<>();
            JSONArray bonusList = item.optJSONArray("bonusList");
            for (int j = 0; bonusList != null && j < bonusList.length(); j++) {
                JSONObject bonus = bonusList.getJSONObject(j);
                bonuses.add(new BranelinSDKInviteBonusData.BonusBean(bonus.optString("inviteId"),
                        bonus.optString("pkey"), bonus.optBoolean("accept")));
            }
            list.add(new BranelinSDKInviteBonusData(item.optInt("total"), bonuses, item.optString("category")));
        }
        return list;
    }
}
