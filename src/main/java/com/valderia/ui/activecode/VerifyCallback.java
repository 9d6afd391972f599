/*
 * Receives the verification result for one code and turns it into a UI task. Both outcomes first
 * dismiss the mask and the input popup. onResponse then logs a click_code_confirm event with a
 * result and a code, and chooses a task. The task is posted through ThreadUtil.runOnMainThread,
 * and the stored popup and code let it reach showSuccessPopup or showResultPopup.
 */
package com.valderia.ui.activecode;

import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.core.BranelinSDKEvents;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.HashMap;
import java.util.Map;

class VerifyCallback implements SDKRetrofitHelper.RetryCallback<SDKServerRespone> {
    final ActiveCodePopup popup;
    final String code;
    VerifyCallback(ActiveCodePopup popup, String code) {
        this.popup = popup;
        this.code = code;
    }

    @Override
    public long onRetryDelay(int retryCount) {
        return 5 * 1000;
    }

    @Override
    public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryCount) {

    }

    @Override
    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
        t.printStackTrace();
        popup.maskedPopup.dismiss();
        popup.dismiss();
        ThreadUtil.runOnMainThread(new ShowNetworkErrorTask(this));
    }

    @Override
    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
        popup.maskedPopup.dismiss();
        popup.dismiss();

        Map<String, Object> eventData = new HashMap<>();
        Runnable task;
        if (response.isSuccessful()) {
            // Success requires both a 2xx status and a body whose state
            // SDKRetrofitHelper.isSucceedState accepts; every other response is treated as a
            // failure.
            if (response.body() != null && SDKRetrofitHelper.isSucceedState(response.body().getState())) {

                eventData.put("result", "success");
                eventData.put("code", 0);
                BranelinSDKEvents.logCustomEvent("click_code_confirm", eventData);
                task = new ShowSuccessTask(this);
            } else {
                eventData.put("result", "fail");
                // The event carries a code only when a state exists, so a 2xx response with no
                // body logs result fail and no code.
                if(response.body() != null && response.body().getState() != null) {
                    eventData.put("code", response.body().getState().getCode());
                }
                BranelinSDKEvents.logCustomEvent("click_code_confirm", eventData);
                // Without a body or a state there is no server code to show, so the task shows the
                // -1 network message.
                if(response.body() != null && response.body().getState() != null) {
                    task = new ShowFailTask(this, response);
                } else {
                    task = new ShowNetworkErrorTask(this);
                }
            }
        } else {
            // A non-2xx response logs code -1, which matches the message that ShowHttpErrorTask
            // shows.
            eventData.put("code", -1);
            eventData.put("result", "fail");
            BranelinSDKEvents.logCustomEvent("click_code_confirm", eventData);
            task = new ShowHttpErrorTask(this);
        }
        ThreadUtil.runOnMainThread(task);

    }


}
