package com.branelin.sdk.realname;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.IdCardStartInfo;
import com.branelin.sdk.commond.Info.RealNameInfoFinishMessage;
import com.branelin.sdk.commond.task.CmdAddictionHeartBeat;
import com.branelin.sdk.commond.task.CmdQueryRealnameInfo;
import com.branelin.sdk.commond.task.CmdRealnameAuthentication;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.FetchPaidAmountRequest;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Real-name verification and anti-addiction: the real-name query and submission, the heartbeat
 * that reports online time, and the paid-amount query. Answers are delivered on the main thread.
 */
public class BranelinSDKRealNameManager implements IPublic {
    private static final String TAG = "BranelinSDKRealNameManager";
    private static final long HEART_BEAT_INTERVAL_MS = 60 * 1000;

    private static class InstanceHolder {
        private static final BranelinSDKRealNameManager instance = new BranelinSDKRealNameManager();
    }

    public static BranelinSDKRealNameManager getInstance() {
        return InstanceHolder.instance;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartBeatLoop = new Runnable() {
        @Override
        public void run() {
            heartBeatOnceImmediately(null);
            handler.postDelayed(this, HEART_BEAT_INTERVAL_MS);
        }
    };
    private volatile BranelinSDKRealNameInfo realNameInfo;
    private volatile BranelinSDKRealnameHeartBeat heartBeat;
    /** SystemClock.elapsedRealtime of the last heartbeat sent, or -1 before the first. */
    private long lastHeartBeatTime = -1;
    private boolean preventionOpen;

    private BranelinSDKRealNameManager() {
    }

    public void queryRealnameInfo(final BranelinSDKRealNameInfoCallback callback) {
        BaseTask.runTask(CmdQueryRealnameInfo.class, new BaseTaskStartInfo(ApplicationContextHolder.get()), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                onRealNameInfoResult(result, 10066, "queryRealnameInfo", callback);
            }
        });
    }

    public void realnameAuthentication(String name, String idCard, final BranelinSDKRealNameInfoCallback callback) {
        BaseTask.runTask(CmdRealnameAuthentication.class, new IdCardStartInfo(ApplicationContextHolder.get(), idCard, name), new BaseTask.FinishListner<RealNameInfoFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RealNameInfoFinishMessage> result) {
                onRealNameInfoResult(result, 10067, "realnameAuthentication", callback);
            }
        });
    }

    /**
     * The tasks hand on the whole answer as text: a failed state becomes a server error, the data
     * becomes the real-name info, kept for getAge.
     */
    private void onRealNameInfoResult(TaskResult<RealNameInfoFinishMessage> result, int parseErrorCode, String name, BranelinSDKRealNameInfoCallback callback) {
        if (result.isError()) {
            if (callback != null) callback.onFail(result.getErrorResult());
            return;
        }
        BranelinSDKRealNameInfo info;
        try {
            JSONObject body = new JSONObject(result.getFinishResult().getMessage());
            JSONObject state = body.optJSONObject("state");
            int code = state == null ? -1 : state.optInt("code", -1);
            if (code != 0) {
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(100008)
                            .setClientMessage(name + "NetworkError")
                            .setDomainCode(code)
                            .setDomainMessage(state == null ? "" : state.optString("msg"))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                }
                return;
            }
            info = parseRealNameInfo(body.getJSONObject("data"));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(parseErrorCode)
                        .setClientMessage(name + "ParseError")
                        .setException(e)
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
            return;
        }
        LogUtil.d(TAG, name + " -> " + info);
        realNameInfo = info;
        if (callback != null) callback.onSuccess(info);
    }

    /**
     * data {status: a BranelinSDKRealNameStatus name, birthday "yyyy-MM-dd" once the id is known,
     * wait_sec, msg}. An unknown status reads as UnDefined.
     */
    static BranelinSDKRealNameInfo parseRealNameInfo(JSONObject data) {
        BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status;
        try {
            status = BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.valueOf(data.optString("status"));
        } catch (IllegalArgumentException e) {
            status = BranelinSDKRealNameInfo.BranelinSDKRealNameStatus.UnDefined;
        }
        String birthday = data.optString("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            return new BranelinSDKRealNameInfo(status, birthday);
        }
        return new BranelinSDKRealNameInfo(status, data.optInt("wait_sec"), data.optString("msg"));
    }

    /**
     * Full years from the birthday of the last real-name info to today; 0 when no birthday is
     * known.
     */
    public int getAge() {
        BranelinSDKRealNameInfo info = realNameInfo;
        if (info == null || info.getBirthday() == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Date date = format.parse(info.getBirthday());
            Calendar birth = Calendar.getInstance();
            birth.setTime(date);
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sends one heartbeat with the time online since the last one, and keeps the answer.
     */
    public void heartBeatOnceImmediately(final BranelinSDKRealNameHeartBeatCallback callback) {
        long onlineTime;
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            onlineTime = lastHeartBeatTime < 0 ? 0 : Math.max(0, now - lastHeartBeatTime);
            lastHeartBeatTime = now;
        }
        new CmdAddictionHeartBeat().postOnlineTime(onlineTime, new CmdAddictionHeartBeat.CmdAddictionHeartBeatListener() {
            @Override
            public void onSuccess(BranelinSDKRealnameHeartBeat addictionInfo) {
                heartBeat = addictionInfo;
                LogUtil.d(TAG, "heartBeat -> " + addictionInfo);
                if (callback != null) callback.onSuccess(addictionInfo);
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e(TAG, "heartBeat failed: " + error);
                if (callback == null) return;
                // The command reports failures on the network thread; the callers touch views.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(error);
                    }
                });
            }
        });
    }

    /**
     * Starts the heartbeat every 60 s (the first one at once unless one was already sent).
     * Calling it again does nothing.
     */
    public void openPrevention() {
        synchronized (this) {
            if (preventionOpen) return;
            preventionOpen = true;
        }
        handler.postDelayed(heartBeatLoop, heartBeat == null ? 0 : HEART_BEAT_INTERVAL_MS);
    }

    /**
     * The account's online time from the last heartbeat, in ms; 0 before the first.
     */
    public long getTotalOnlineTime() {
        return heartBeat == null ? 0 : BranelinSDKRealnameHeartBeat.getTotalTime_ms();
    }

    /**
     * The last heartbeat answer, or null before the first.
     */
    public BranelinSDKRealnameHeartBeat getHeatBeat() {
        return heartBeat;
    }

    /**
     * Asks whether a payment of amount is within the limits, and what was paid already.
     */
    public void fetchPaidAmount(int amount, BranelinSDKFetchPaidAmountCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("amount", amount);
        } catch (Exception ignored) {
        }
        postPaidAmountQuery(params, callback);
    }

    /**
     * POST paidAmountQuery with params (+ timestamp and sign) -> data {query_amount,
     * recharge_amount, status: "LIMIT" or else NORMAL}. Shared with the older
     * BranelinSDKAddictionPreventionManager.
     */
    public static void postPaidAmountQuery(JSONObject params, final BranelinSDKFetchPaidAmountCallback callback) {
        String body;
        try {
            params.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(params);
            body = params.toString();
        } catch (Exception e) {
            paidAmountFail(callback, BranelinSDKError.newBuilder(10072)
                    .setClientMessage("fetchPaidAmountParamsError")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getRealnameHost().create(FetchPaidAmountRequest.class)
                .fetchPaidAmount(HeaderManager.getInstance().getHeadersMap(), body), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    paidAmountFail(callback, BranelinSDKError.newBuilder(100009)
                            .setClientMessage("fetchPaidAmountNetworkError")
                            .setDomainCode(response.code())
                            .setDomainMessage(SDKRetrofitHelper.readErrorBody(response))
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                if (!SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    paidAmountFail(callback, BranelinSDKError.newBuilder(100008)
                            .setClientMessage("fetchPaidAmountNetworkError")
                            .setDomainCode(response.body().getState() == null ? -1 : response.body().getState().getCode())
                            .setDomainMessage(response.body().getState() == null ? "" : response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                final BranelinSDKRealnamePaidAmountInfo info;
                try {
                    JSONObject data = new JSONObject(response.body().getData());
                    info = new BranelinSDKRealnamePaidAmountInfo(data.optInt("query_amount"), data.optInt("recharge_amount"),
                            "LIMIT".equals(data.optString("status")) ? BranelinSDKRealnamePaidAmountInfo.Status.LIMIT
                                    : BranelinSDKRealnamePaidAmountInfo.Status.NORMAL);
                } catch (Exception e) {
                    paidAmountFail(callback, BranelinSDKError.newBuilder(10072)
                            .setClientMessage("fetchPaidAmountParseError")
                            .setException(e)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .build());
                    return;
                }
                if (callback == null) return;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(info);
                    }
                });
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                paidAmountFail(callback, BranelinSDKError.newBuilder(100010)
                        .setClientMessage("fetchPaidAmountNetworkError")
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

    private static void paidAmountFail(final BranelinSDKFetchPaidAmountCallback callback, final BranelinSDKError error) {
        LogUtil.e(TAG, "fetchPaidAmount failed: " + error);
        if (callback == null) return;
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(error);
            }
        });
    }
}
