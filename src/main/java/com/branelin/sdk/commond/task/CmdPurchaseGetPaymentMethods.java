/*
 * Requests the payment methods available for one order and returns them as a
 * BranelinSDKPaymentConfig together with the game order id from the server's reply.
 * getPaymentMethods first turns the order, item and character data into a JSON body via
 * getRequestBodyString, and stops with client-side error 10029 if that throws or yields nothing.
 * It then signs the body plus selected request headers into a "sign" header, sends the call
 * through SDKRetrofitHelper.retryEnqueue with no retry delay, and maps the reply to onSucceed or
 * onFail. The signature covers the exact body string that is sent, so the body is built once and
 * reused for both.
 */
package com.branelin.sdk.commond.task;

import android.text.TextUtils;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.PurchaseGetPaymentMethodsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 充值步骤之一，获取可用的充值方式
 *
 */
public class CmdPurchaseGetPaymentMethods {

    /**
     * onSucceed's gameOrderId is read from the response's game_order_id field, not taken from the
     * argument of the same name.
     */
    public interface GetPaymentMethodsListener {
        void onSucceed(String gameOrderId,BranelinSDKPaymentConfig paymentConfig);
        void onFail(BranelinSDKError error);
    }

    /**
     * 执行命令
     * @param gameOrderId 游戏订单ID
     * @param cpOrderId CP订单ID
     * @param itemId  商品ID
     * @param price 商品金额，为0时不传
     * @param currency 货币，为空时不传
     * @param type  商品类型
     * @param characterName 角色名称（玩家名称）
     * @param characterId 角色id（用户id）
     * @param serverId 游戏服务器id
     * @param serverName 游戏服务器名字
     * @param cpExtraData 开发者自定义数据
     * @param level 角色等级
     * @param days 游戏天数
     */
    public void getPaymentMethods(final GetPaymentMethodsListener mCmdGetPaymentMethodsListener, final String gameOrderId,
                                  final String cpOrderId, final String itemId, final long price, final String currency, final int type,
                                  final String characterName, final String characterId, final String serverId, final String serverName, final String cpExtraData, final int level, final int days) {
        String requestBody = null;
        // The body is built only when a listener exists, because failures at this stage can only
        // be reported through it.
        if (mCmdGetPaymentMethodsListener != null) {
            try {
                requestBody = getRequestBodyString(gameOrderId, cpOrderId, itemId, price, currency, type, characterName, characterId, serverId, serverName, cpExtraData, level, days);
                // An empty body and a thrown exception both end as 10029 in the client domain and
                // return before any network call.
                if (TextUtils.isEmpty(requestBody)) {
                    mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(10029)
                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                            .setException(new Exception("requestBody is null"))
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
            } catch (Exception e1) {
                mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(10029)
                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                        .setException(e1)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
                return;
            }
        }

        // 按键名排序拼接参数后加上密钥计算签名
        Map<String, String> map = HeaderManager.getInstance().getHeadersMap();
        // TreeMap keeps keys in String order, which fixes the order of the signed string: _body,
        // device-id, game-id, package-name, session-token, system, since '_' sorts before
        // lowercase letters.
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("game-id", map.get("game-id"));
        paramsMap.put("package-name", map.get("package-name"));
        paramsMap.put("device-id", map.get("device-id"));
        paramsMap.put("system", map.get("system"));
        // The body is signed under the key _body exactly as it will be sent, so any later change
        // to requestBody would no longer match the signature.
        paramsMap.put("_body", requestBody);
        // session-token takes part in the signature only when present and non-empty; otherwise the
        // key is left out entirely rather than signed with an empty value.
        if (!TextUtils.isEmpty(map.get("session-token"))) {
            paramsMap.put("session-token", map.get("session-token"));
        }
        Set<String> keySet = paramsMap.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            // A header absent from the map gives a null value, which StringBuilder appends as the
            // text null.
            sb.append(key).append("=").append(paramsMap.get(key)).append("&");
        }
        // Example without a session token:
        // _body=B&device-id=D&game-id=G&package-name=P&system=S&secret= followed by the secret
        // constant; every pair ends with & so the secret pair closes the string with no trailing
        // separator.
        String lastUrl = sb.append("secret").append("=").append("YOUR_SIGN_SECRET").toString();

        // Copying means adding "sign" changes only this request's headers, not the map returned by
        // HeaderManager.
        Map<String, String> headersMap = new HashMap<>(HeaderManager.getInstance().getHeadersMap());
        // Only the digest of the whole string leaves the device as the sign header; the secret
        // pair is hashed but never sent itself.
        String sign = MD5Util.getMD5String(lastUrl);
        headersMap.put("sign", sign);

        SDKRetrofitHelper.getInstance().retryEnqueue(
                //将请求转换成 Retrofit 对象
                UrlManager.getPurchaseRetrofit().create(PurchaseGetPaymentMethodsRequest.class).getPaymentMethods(
                        //传入请求参数并返回 Call 对象
                        headersMap,
                        requestBody
                ),
                //实现回调方法
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
                    @Override
                    public long onRetryDelay(int times) {
                        // No wait between attempts.
                        return 0;
                    }

                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                        if (response.isSuccessful()) {
                            // Same two-level check as the catalog command: HTTP 2xx first, then
                            // the body's state.
                            if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                                if (mCmdGetPaymentMethodsListener != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().getData());
                                        LogUtil.d("getPaymentMethods---responseBody:" + jsonObject);
                                        // BranelinSDKPaymentConfig is built from the whole data
                                        // object; its methods list is checked for emptiness next.
                                        BranelinSDKPaymentConfig paymentConfig = new BranelinSDKPaymentConfig(jsonObject);

                                        // An empty methods list is treated as a server
                                        // configuration problem and reported as 100008 with a hint
                                        // exception, never as success.
                                        if (paymentConfig.getMethodsList().size() == 0) {
                                            mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                    .setClientMessage("purchaseGetPaymentMethodsItemsIsNullError")
                                                    .setException(new Exception("Please check the background configuration"))
                                                    .setErrorDomain("SDKErrorDomainSDKServer")
                                                    .build());
                                        } else {
                                            // getString throws if game_order_id is absent, and the
                                            // catch below turns that into
                                            // purchaseGetPaymentMethodsParseJsonError; an
                                            // exception from the listener's onSucceed also ends up
                                            // in onFail this way.
                                            mCmdGetPaymentMethodsListener.onSucceed(
                                                    jsonObject.getString("game_order_id"),
                                                    paymentConfig);
                                        }
                                    } catch (Exception e) {
                                        mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                                .setClientMessage("purchaseGetPaymentMethodsParseJsonError")
                                                .setException(e)
                                                .setErrorDomain("SDKErrorDomainSDKServer")
                                                .build());
                                    }
                                }
                            } else {
                                if (mCmdGetPaymentMethodsListener != null) {
                                    // A failing state carries the server's state code and message
                                    // as the error's domain fields.
                                    mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100008)
                                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                            .setDomainCode(response.body().getState().getCode())
                                            .setDomainMessage(response.body().getState().getMsg())
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());

                                }
                            }
                        } else {
                            if (mCmdGetPaymentMethodsListener != null) {
                                // Non-2xx reply: HTTP status plus the error body text.
                                mCmdGetPaymentMethodsListener.onFail(BranelinSDKError.newBuilder(100009)
                                        .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                        .setDomainCode(response.code())
                                        .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                                        .setErrorDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        // 网络故障
                        t.printStackTrace();
                        if (mCmdGetPaymentMethodsListener != null) {
                            // Transport failure: code 100010 with the Throwable attached.
                            mCmdGetPaymentMethodsListener.onFail(
                                    BranelinSDKError.newBuilder(100010)
                                            .setClientMessage("purchaseGetPaymentMethodsNetworkError")
                                            .setException(t)
                                            .setErrorDomain("SDKErrorDomainSDKServer")
                                            .build());
                        }
                    }

                    // Left empty, so nothing further happens here when retries run out.
                    @Override
                    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryTimes) {
                    }
                }, 1);
    }

    /**
     * 封装请求的时候需要带的参数
     */
    public String getRequestBodyString(String gameOrderId, String cpOrderId, String itemId, long price, String currency, int type,
                                       String characterName, String characterId, String serverId, String serverName, String cpExtraData, int level, int days) throws Exception {
        // Builds the plain JSON body: both order ids at the top level, an item object, a
        // character_info object, a timestamp and cp_extra_data.
        JSONObject jsonObject = new JSONObject();
        // With Android's org.json, put with a null value removes the key, so a null id, name or
        // cpExtraData is simply absent from the body.
        jsonObject.put("game_order_id", gameOrderId);
        jsonObject.put("cp_order_id", cpOrderId);

        JSONObject itemObject = new JSONObject();
        itemObject.put("id", itemId);
        // A zero price and a blank currency are left out instead of sent as zero or empty; e.g.
        // price 0 with currency USD gives an item holding only id, currency and type.
        if (price != 0)
            itemObject.put("price", price);
        if (!StringUtil.isBlank(currency))
            itemObject.put("currency", currency);
        itemObject.put("type", type);
        jsonObject.put("item", itemObject);

        JSONObject characterObject = new JSONObject();
        characterObject.put("character_name", characterName);
        characterObject.put("character_id", characterId);
        characterObject.put("server_id", serverId);
        characterObject.put("server_name", serverName);
        characterObject.put("level", level);
        // duration is not a parameter: it is read from JMData.getOnlineTime() at the moment the
        // body is built.
        characterObject.put("duration", JMData.getOnlineTime());
        characterObject.put("days", days);
        jsonObject.put("character_info", characterObject);

        // Seconds, truncated by integer division: 12345678 ms becomes 12345.
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        jsonObject.put("cp_extra_data", cpExtraData);

        LogUtil.d("getPaymentMethods---requestBody:" + jsonObject);
        // The return value is not used; the string returned next is built after this call, so any
        // change it makes to jsonObject is included, while the debug log above shows the object
        // before it.
        WebUtil.encryptMD5WithNetworkHeader(jsonObject);
        return jsonObject.toString();
    }
}
