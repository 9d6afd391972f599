/*
 * Shows the failure popup for the state code in the response body; VerifyCallback creates it only
 * when the body and its state are both non-null, and run relies on that.
 */
package com.valderia.ui.activecode;

import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

class ShowFailTask implements Runnable {
    final VerifyCallback callback;
    final Response response;
    ShowFailTask(VerifyCallback callback, Response response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        SDKServerRespone body = (SDKServerRespone) response.body();
        callback.popup.showResultPopup(body.getState().getCode());
    }
}
