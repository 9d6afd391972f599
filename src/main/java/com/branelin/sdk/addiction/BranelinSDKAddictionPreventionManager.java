package com.branelin.sdk.addiction;

import android.text.TextUtils;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.FetchIdCardInfoRequest;
import com.branelin.sdk.network.routers.VerifyIdCardRequest;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The older anti-addiction interface. The heartbeat and the paid-amount query are those of
 * BranelinSDKRealNameManager; the id-card calls use the older routers. Answers are delivered on
 * the main thread.
 */
public class BranelinSDKAddictionPreventionManager implements IPublic {
    private static final String TAG = "BranelinSDKAddictionPreventionManager";

    private static class InstanceHolder {
        private static final BranelinSDKAddictionPreventionManager instance = new BranelinSDKAddictionPreventionManager();
    }

    public static BranelinSDKAddictionPreventionManager getInstance() {
        return InstanceHolder.instance;
    }

    private BranelinSDKAddictionPreventionManager() {
    }

    public void openPrevention() {
        BranelinSDKRealNameManager.getInstance().openPrevention();
    }

    public long getTotalOnlineTime() {
        return BranelinSDKRealNameManager.getInstance().getTotalOnlineTime();
    }

    /**
     * POST identifyQuery -> the birthday of the id card on file; null when none is.
     */
    public void fetchIdCardInfo(final BranelinSDKFetchIdCardInfoCallback callback) {
        post(UrlManager.getRealnameHost().create(FetchIdCardInfoRequest.class).fetchIdCardInfo(HeaderManager.getInstance().getHeadersMap()),
                "fetchIdCardInfo", 10063, new DataHandler() {
                    @Override
                    public Runnable onData(JSONObject data) {
                        String birthday = data.optString("birthday");
                        final BranelinSDKIdCardInfo info = new BranelinSDKIdCardInfo(TextUtils.isEmpty(birthday) ? null : birthday);
                        return new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(info);
                            }
                        };
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        callback.onFail(error);
                    }
                });
    }

    /**
     * POST idCardIdentify; success when the id is taken (status Verified, IDExist or Verifying),
     * otherwise a server error with the status as domain message.
     */
    public void verifyIdCard(String name, String idCard, final BranelinSDKVerifyIdCardCallback callback) {
        String body;
        try {
            JSONObject params = new JSONObject();
            params.put("id_card_num", idCard);
            params.put("real_name", name);
            params.put("version", 1);
            params.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(params);
            body = params.toString();
        } catch (Exception e) {
            final BranelinSDKError error = BranelinSDKError.newBuilder(10062)
                    .setClientMessage("verifyIdCardParamsError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(error);
                }
            });
            return;
        }
        post(UrlManager.getRealnameHost().create(VerifyIdCardRequest.class).verifyIdCard(HeaderManager.getInstance().getHeadersMap(), body),
                "verifyIdCard", 10062, new DataHandler() {
                    @Override
                    public Runnable onData(JSONObject data) {
                        final String status = data.optString("status");
                        if ("Verified".equals(status) || "IDExist".equals(status) || "Verifying".equals(status)) {
                            return new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess();
                                }
                            };
                        }
                        final BranelinSDKError error = BranelinSDKError.newBuilder(100008)
                                .setClientMessage("verifyIdCardFailed")
                                .setDomainMessage(status + (TextUtils.isEmpty(data.optString("msg")) ? "" : ": " + data.optString("msg")))
                                .setErrorDomain("SDKErrorDomainSDKServer")
                                .build();
                        return new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(error);
                            }
                        };
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        callback.onFail(error);
                    }
                });
    }

    /**
     * POST paidAmountQuery with the country; the same query as BranelinSDKRealNameManager's.
     */
    public void fetchPaidAmount(String country, BranelinSDKFetchPaidAmountCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("country", country);
        } catch (Exception ignored) {
        }
        BranelinSDKRealNameManager.postPaidAmountQuery(params, callback);
    }

    private interface DataHandler {
        /** What to run on the main thread for the data of a successful answer. */
        Runnable onData(JSONObject data) throws Exception;

        void onFail(BranelinSDKError error);
    }

    private static void post(Call<SDKServerRespone> call, final String name, final int parseErrorCode, final DataHandler handler) {
        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    deliverFail(handler, BranelinSDKError.newBuilder(100009)
                            .setClientMessage(name + "NetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    deliverFail(handler, BranelinSDKError.newBuilder(100008)
                            .setClientMessage(name + "NetworkError")
                            .setDomainCode(response.body().getState() == null ? -1 : response.body().getState().getCode())
                            .setDomainMessage(response.body().getState() == null ? "" : response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                Runnable result;
                try {
                    result = handler.onData(new JSONObject(response.body().getData()));
                } catch (Exception e) {
                    deliverFail(handler, BranelinSDKError.newBuilder(parseErrorCode)
                            .setClientMessage(name + "ParseError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
                ThreadUtil.runOnMainThread(result);
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                deliverFail(handler, BranelinSDKError.newBuilder(100010)
                        .setClientMessage(name + "NetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryTimes) {
            }

            @Override
            public long onRetryDelay(int tryTimes) {
                return 5000;
            }
        }, 1);
    }

    private static void deliverFail(final DataHandler handler, final BranelinSDKError error) {
        LogUtil.e(TAG, "failed: " + error);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handler.onFail(error);
            }
        });
    }
}
