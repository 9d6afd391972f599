package com.branelin.sdk.network.retrofit2.sdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SDKRetrofitHelper {

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class Instance {
        private static SDKRetrofitHelper instance = new SDKRetrofitHelper();
    }

    public static SDKRetrofitHelper getInstance() {
        return Instance.instance;
    }

    private SDKRetrofitHelper() {
    }

    /**
     * getGlobalHeader returns this map itself, not a copy, so later adds and removes show through
     * it.
     */
    private Map<String, String> globalHeader = new HashMap<String, String>();

    /**
     * Add a key/value pair to global header values for sending requests.<p/>
     *
     * @see #removeGlobalHeader
     */
    public SDKRetrofitHelper addGlobalHeader(String key, String value) {
        // Null, empty or whitespace-only keys and values are ignored without notice. An existing
        // key is overwritten.
        if (!isEmptyString(key) && !isEmptyString(value)) {
            globalHeader.put(key, value);
        }
        return this;
    }

    /**
     * Remove the key/value pair from global header values for sending requests.<p/>
     *
     * @see #addGlobalHeader
     */
    public SDKRetrofitHelper removeGlobalHeader(String key) {
        if (!isEmptyString(key)) {
            globalHeader.remove(key);
        }
        return this;
    }

    private boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    public Map<String, String> getGlobalHeader() {
        return globalHeader;
    }

    /**
     * All attempts and callbacks run on a new background thread. A null call starts nothing and
     * reports nothing.
     */
    public <T> void retryEnqueue(Call<T> call, RetryCallback<T> retryCallback, int maxTryTimes) {
        if (call == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int nMaxTryTimes = maxTryTimes;
                // A limit of zero or less still allows one attempt, because the first failure
                // already has nTryTime 1 >= 0.
                if (nMaxTryTimes <= 0) {
                    nMaxTryTimes = 0;
                }
                Call<T> nTryCall = call;
                int nTryTime = 1;
                long nDelay = 0;
                Response<T> response;
                do {
                    // A Call can be executed only once, so a fresh clone is kept for the next
                    // attempt.
                    Call<T> cacheCall = nTryCall.clone();
                    response = null;
                    try {
                        response = nTryCall.execute();
                    } catch (Throwable e) {
                        // Example: with maxTryTimes 3, a call that always throws runs 3 times.
                        // onRetryFailure sees 1 and 2, then onFailure is called.
                        if (nTryTime >= nMaxTryTimes) {
                            if (retryCallback != null) {
                                retryCallback.onFailure(nTryCall, e);
                            }
                            return;
                        }
                        if (retryCallback != null) {
                            retryCallback.onRetryFailure(nTryCall, e, nTryTime);
                            // The delay comes only from the callback. Without one, retries follow
                            // each other with no pause.
                            nDelay = retryCallback.onRetryDelay(nTryTime);
                        }
                        // Thread.sleep rejects negative values, so the delay is clamped to 0.
                        if (nDelay < 0) {
                            nDelay = 0;
                        }
                        ++nTryTime;
                        nTryCall = cacheCall;
                        try {
                            Thread.sleep(nDelay);
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                        }
                    }
                } while (response == null);

                if (retryCallback != null) {
                    // The call passed here is the attempt that produced the response, which may be
                    // a clone.
                    retryCallback.onResponse(nTryCall, response);
                }
            }
        }).start();
    }

    /**
     * Only code 0 counts as success. A null state counts as failure.
     */
    public static boolean isSucceedState(SDKServerResponeState state) {
        if (state == null) {
            return false;
        }
        if (state.getCode() == 0) {
            return true;
        }
        return false;
    }

    /**
     * The text of a non-2xx response's error body, or "" when it has none or cannot be read.
     */
    public static String readErrorBody(Response<?> response) {
        try {
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }

    public interface RetryCallback<T> extends Callback<T> {
        /**
         * Called when a request failed to execute successfully;
         *
         * @param nTryCall  Call failed to execute;
         * @param nThrowable Throwable indicating a request exception;
         * @param nTryTimes The number of times the request was executed;
         */
        public void onRetryFailure(Call<T> nTryCall, Throwable nThrowable, int nTryTimes);

        /**
         * Called to get the delay time (in milliseconds) of the next request.
         *
         * @param nTryTimes The number of times the request was executed;
         * @return The delay time (in milliseconds) of the next request
         */
        public long onRetryDelay(int nTryTimes);

    }
}
