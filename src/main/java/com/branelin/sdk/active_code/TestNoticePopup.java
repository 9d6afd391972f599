/*
 * Asks the user for an active code and posts it to the verify endpoint, together with the final
 * distributor and a timestamp in seconds. The result is routed to a success or a failure popup.
 * This entry popup dismisses itself on every outcome. The failure popup's dismiss reopens it for
 * another try, while the success popup's dismiss hands the code to OnConfirmListener. Both result
 * popups are created once and reused, and they are shown through ThreadUtil.runOnMainThread.
 */
package com.branelin.sdk.active_code;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.ActiveCodeVerifyRequest;
import com.branelin.sdk.purchase.func.MaskedPopup;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import branelin.AndroidXUtils;

/**
 *  测试Popup
 */
public class TestNoticePopup extends BasePopup {

    /**
     * Receives the verified code when the success popup is dismissed; it may be null.
     */
    private OnConfirmListener mListener;
    private Activity mActivity;
    private ActiveCodeVerifyFailedPopup mFailedPopup;
    private ActiveCodeVerifySuccessPopup mSuccessPopup;

    /**
     * Replaced on every verify call; the response callbacks dismiss whichever instance is current.
     */
    private MaskedPopup maskedPopup;

    public TestNoticePopup(Activity activity, OnConfirmListener listener) {
        // Passes no dismiss listener, so callers learn the outcome only through mListener.
        super(activity, null);
        mListener = listener;
        mActivity = activity;
    }

    @Override
    public int getPopupLayoutId() {
        int resId = AndroidXUtils.getCurrApplication().getResources().getIdentifier("popup_test_notice", "layout", AndroidXUtils.getCurrApplication().getPackageName());
        return resId;
    }

    @Override
    public void initView(View view) {
        EditText editActiveCode = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_active_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button btnConfirm = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of whitespace counts as empty and shows the
                // toast instead of sending a request.
                String activeCode = editActiveCode.getText().toString().trim();
                if (TextUtils.isEmpty(activeCode)) {
                    ToastUtil.center("请输入激活码", mActivity);
                    return;
                }

                verify(activeCode);
            }
        });
    }

    /**
     * In both the response and failure paths, the masked popup and this popup are dismissed before
     * a result popup is shown.
     */
    private void verify(final String activeCode) {

        maskedPopup = new MaskedPopup(mActivity,null);

        ActiveCodeVerifyRequest request = UrlManager.getOriginRetrofit().create(ActiveCodeVerifyRequest.class);

        SDKRetrofitHelper.getInstance().retryEnqueue(request.verifyActiveCode(HeaderManager.getInstance().getHeadersMap(),
                getRequestBodyContent(activeCode)), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                maskedPopup.dismiss();

                dismiss();

                Map map = new HashMap<>();

                // Three outcomes: a 2xx reply with a succeeded state, a 2xx reply with any other
                // state, or a non-2xx reply. Each logs click_code_confirm with result and code
                // before showing a popup.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        map.put("result","success");
                        map.put("code",0);
                        BranelinSDKEvents.logCustomEvent("click_code_confirm",map);

                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showVerifySuccessPopup(activeCode);
                            }
                        });
                    } else {
                        // 成功但是验证失败
                        map.put("result","fail");
                        // A null body or state leaves code out of the event and falls back to -1
                        // for the tip.
                        if(response.body() != null && response.body().getState() != null)
                            map.put("code",response.body().getState().getCode());
                        BranelinSDKEvents.logCustomEvent("click_code_confirm",map);

                        if (response.body() != null && response.body().getState() != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's state code picks the tip; for example, 5213
                                    // gives the already-used message.
                                    showVerifyFailedPopup(response.body().getState().getCode());
                                }
                            });
                        } else {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showVerifyFailedPopup(-1);
                                }
                            });
                        }
                    }
                } else {
                    // 失败视为验证失败
                    map.put("code",-1);
                    map.put("result","fail");
                    BranelinSDKEvents.logCustomEvent("click_code_confirm",map);

                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showVerifyFailedPopup(-1);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                // Reached when the request fails outright. It is handled like a non-2xx reply but
                // logs no event.
                t.printStackTrace();
                maskedPopup.dismiss();
                dismiss();
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showVerifyFailedPopup(-1);
                    }
                });
            }
            @Override
            public long onRetryDelay(int retryCount) {
                // Asks the retry helper to wait 5 * 1000 = 5000 ms before every retry, whatever
                // retryCount is.
                return 5 * 1000;
            }
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int retryCount) {
            }
        },	1);
    }

    /**
     * Body fields: activeCode, final distributor and Unix time in seconds (12345678 ms becomes
     * 12345). The object goes to WebUtil.encryptSHA256 before toString, so the sent string
     * includes whatever that call does to it. Any exception yields an empty body.
     */
    private String getRequestBodyContent(String activeCode) {
        try {
            JSONObject object = new JSONObject();
            object.put("activeCode",activeCode);
            object.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(mActivity));
            object.put("timestamp",System.currentTimeMillis() / 1000);

            WebUtil.encryptSHA256(object);

            return object.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reuses one failure popup; its dismiss listener calls this popup's show, which brings the
     * code entry back.
     */
    private void showVerifyFailedPopup(int code) {
        if (mFailedPopup == null) {
            mFailedPopup = new ActiveCodeVerifyFailedPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 重新出现该页面
                    show();
                }
            });
        }
        String tip = "";
        // Codes 5211 to 5214 have their own tips. -1 gives the network tip, and any other code
        // gives the generic check-your-input tip.
        switch(code) {
            case 5211:
                tip =  "激活码未生效";
                break;
            case 5212:
                tip = "激活码不可使用";
                break;
            case 5213:
                tip = "激活码已被使用";
                break;
            case 5214:
                tip = "激活码已过期失效";
                break;
            default:
                if (code == -1) {
                    tip = "请检查网络";
                } else {
                    tip = "验证失败！\n请确认激活码输入是否有误";
                }
                break;
        }
        mFailedPopup.setFailedTip(tip);
        mFailedPopup.show();
    }

    /**
     * Built once and reused; dismissing it passes the code to mListener if one was given.
     */
    public void showVerifySuccessPopup(final String activeCode) {
        if (mSuccessPopup == null) {
            mSuccessPopup = new ActiveCodeVerifySuccessPopup(mActivity, new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 回调
                    if (mListener != null) {
                        mListener.onConfirm(activeCode);
                    }
                }
            });
        }
        mSuccessPopup.show();
    }

    @Override
    public void show() {
        // Logs show_activationcode on every show, including reopenings after a failure popup
        // closes.
        super.show();

        BranelinSDKEvents.logCustomEvent("show_activationcode", null);
    }

    /**
     * Implemented by the caller to receive the verified code.
     */
    public interface OnConfirmListener {
        void onConfirm(String activeCode);
    }
}
