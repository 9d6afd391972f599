/*
 * Shows a popup where the user enters an activation code, sends that code to the server for
 * checking, and then shows a success or failure notice. Tapping confirm calls verifyCode, which
 * shows a MaskedPopup and enqueues the request with a VerifyCallback. That callback dismisses both
 * popups and posts a task that calls showSuccessPopup or showResultPopup. Closing the failure
 * notice reopens this popup, and closing the success notice passes the code to the ResultCallback.
 */
package com.valderia.ui.activecode;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import org.json.JSONObject;

import branelin.AndroidXUtils;

public class ActiveCodePopup extends BasePopup {
    /**
     * Both result popups are created on first use and reused for every later result.
     */
    private VerifySuccessPopup successPopup;
    private VerifyFailedPopup failPopup;
    /**
     * Package-private and replaced on each verifyCode call, so VerifyCallback can dismiss the mask
     * that belongs to its own request.
     */
    MaskedPopup maskedPopup;
    private ResultCallback listener;
    private Activity activity;

    public ActiveCodePopup(Activity activity, ResultCallback callback) {
        super(activity, null);
        this.listener = callback;
        this.activity = activity;
    }


    /**
     * Puts the code, the distributor from SDKConfigManager and a timestamp into a JSON object,
     * passes the object through WebUtil.encryptSHA256, and then serializes it. Any exception
     * returns an empty string, and that empty string is sent as the body.
     */
    private String buildRequestBody(String code) {
        try {
            JSONObject json = new JSONObject();
            json.put("activeCode", code);
            json.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(activity));
            // Whole seconds since the epoch, so 1234567 ms becomes 1234.
            long time = System.currentTimeMillis() / 1000;
            json.put("timestamp", time);
            WebUtil.encryptSHA256(json);
            return json.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Maps a server state code to a fixed message and shows it in the shared failure popup. The
     * callbacks pass -1 for HTTP and network errors, and any other unlisted code gets the generic
     * message. For example, 5213 selects the third case.
     */
    void showResultPopup(int code) {
        if(failPopup == null)
            failPopup = new VerifyFailedPopup(activity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // back to the code input after the failure notice is closed
                    show();
                }
            });
        String message;
        switch(code) {
            case 5211: {
                message = "激活码未生效";
                break;
            }
            case 5212: {
                message = "激活码不可使用";
                break;
            }
            case 5213: {
                message = "激活码已被使用";
                break;
            }
            case 5214: {
                message = "激活码已过期失效";
                break;
            }
            default: {
                if(code == -1)
                    message = "请检查网络";
                else
                    message = "验证失败！\n请确认激活码输入是否有误";
            }
        }
        failPopup.setMessage(message);
        failPopup.show();
    }

    /**
     * The mask is shown before the request goes out, and VerifyCallback dismisses it on both
     * outcomes. The request carries the shared header map and the body from buildRequestBody.
     */
    private void verifyCode(String code) {
        maskedPopup = new MaskedPopup(activity, null);
        maskedPopup.show();
        ActiveCodeVerifyRequest verifyRequest = UrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class);
        SDKRetrofitHelper.getInstance().retryEnqueue(verifyRequest.verifyActiveCode(HeaderManager.getInstance().getHeadersMap(), buildRequestBody(code)), new VerifyCallback(this, code), 1);

    }

    /**
     * ShowSuccessTask calls this on the main thread. The ResultCallback runs only when the success
     * notice is dismissed, not when verification succeeds.
     */
    public void showSuccessPopup(final String code) {
        if(successPopup == null) {
            successPopup = new VerifySuccessPopup(activity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(listener != null) {
                        listener.onResult(code);
                    }
                }
            });
        }
        successPopup.show();
    }

    @Override
    public int getPopupLayoutId() {
        // Finds the layout by resource name at runtime, and getIdentifier returns 0 when the app
        // package has no layout with that name.
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_popup_test_notice", "layout", AndroidXUtils.getCurrApplication().getPackageName());
    }



    @Override
    public void initView(View view) {
        final EditText input = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_active_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button confirm = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is stripped, so an input of only spaces counts as empty:
                // it shows a toast and sends no request.
                String code = input.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.center("请输入激活码", activity);
                    return;
                }
                verifyCode(code);
            }
        });
    }

    /**
     * Logs the show event on every display, including each reopen after a failure notice closes.
     */
    @Override
    public void show() {
        super.show();
        BranelinSDKEvents.logCustomEvent("show_activationcode", null);
    }

    /**
     * Receives the verified code once the success popup is dismissed.
     */
    public interface ResultCallback {
        void onResult(String code);
    }
}
