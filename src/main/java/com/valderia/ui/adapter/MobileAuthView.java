/*
 * Wraps the SDK login manager with input checks and toast reporting for phone-code login, password
 * login, registration and SMS code requests. Each call validates its input on the UI side, builds
 * the SDK request, and forwards the SDK callback to a UICommonListener. It can show the generic
 * error toast first. register is a mobile login with account creation turned on.
 */
package com.valderia.ui.adapter;

import android.app.Activity;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.listener.UICommonListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

public abstract class MobileAuthView extends BaseView {
    public MobileAuthView(Activity activity) {
        super(activity);
    }

    /**
     * Returns true only for codes 5210 through 5214; any other code gives false.
     */
    public boolean isOneActiveCodeMultiUseError(int errorCode) {
        if (errorCode == 5210 || errorCode == 5211 || errorCode == 5212 || errorCode == 5213 || errorCode == 5214)
            return true;
        return false;
    }

    /**
     * 一码一用激活码相关的错误码
     */
    public boolean isOneActiveCodeOneUseError(int errorCode) {
        if (errorCode ==
                5216 || errorCode == 5217 || errorCode == 5218 || errorCode == 5219
                || errorCode == 5220 || errorCode == 5215)
            return true;
        return false;
    }

    /**
     * Defaults isShowToast to true, so SDK failures are toasted here as well as passed to the
     * listener.
     */
    public void fetchMobileAuthCode(String phoneNumber, UICommonListener<String, BranelinSDKError> successListener) {
        fetchMobileAuthCode(phoneNumber, successListener, true);
    }

    /**
     * 获取手机验证码
     */
    public void fetchMobileAuthCode(String phoneNumber, final UICommonListener<String,
            BranelinSDKError> successListener, final boolean isShowToast) {

        // A blank number ends here with a toast and neither listener method is called, so a caller
        // waiting on the listener gets no callback.
        if (StringUtil.isBlank(phoneNumber)) {
            ToastUtil.center("手机号不能为空", getActivity());
            return;
        }

        // The number is trimmed before it is sent, so surrounding spaces do not reach the SDK.
        BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(getActivity(), phoneNumber.trim(),
                new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String cId) {
                        UICommonListener<String, BranelinSDKError> listener = successListener;
                        if (listener != null)
                            listener.success(cId);
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        // With isShowToast false no toast is shown here, and reporting the error
                        // is left to the listener's failed.
                        if (isShowToast)
                            SDKErrorToast(error);
                        UICommonListener<String, BranelinSDKError> listener = successListener;
                        if (listener != null)
                            listener.failed(error);
                    }
                });
    }

    /**
     * 手机号验证码或账号密码登录，isGuest 为 false 时先校验输入
     */
    public void loginWithMobileAuth(String phoneNumber, String verifyCode,
                                    final boolean loginWithMobile,
                                    final boolean isGuest, final boolean isSkipCode, String activeCode, boolean needUserVerify,
                                    String authCode,
                                    String password, final UICommonListener<BranelinSDKUILoginAccessToken,
            BranelinSDKError> result, final boolean isShowToast) {
        // Guest logins skip every input check. Mobile logins need a nonblank number that matches
        // the pattern below and a nonblank code. Password logins need a nonblank account and
        // either a code or a nonempty password.
        if (!isGuest) {
            if (loginWithMobile) {
                if (StringUtil.isBlank(phoneNumber)) {
                    ToastUtil.center("手机号不能为空", getActivity());
                    return;
                } else {
                    // Accepts 11 digits that start with 1 and whose next digits fall in the listed
                    // ranges. 13812345678 passes through the 3[0-9] branch, while 12812345678
                    // fails because no branch starts with 2.
                    if (!phoneNumber.matches("^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$")) {
                        ToastUtil.center("手机格式不正确", getActivity());
                        return;
                    }
                }
                if (StringUtil.isBlank(verifyCode)) {
                    ToastUtil.center("验证码不能为空", getActivity());
                    return;
                }
            } else {
                if (StringUtil.isBlank(phoneNumber)) {
                    ToastUtil.center("账号不能为空", getActivity());
                    return;
                }

                if (StringUtil.isBlank(verifyCode) && StringUtil.isEmpty(password)) {
                    ToastUtil.center("密码不能为空", getActivity());
                    return;
                }
            }
        }

        // 封装到 Info 对象中
        LoginWithMobileRequest info = new LoginWithMobileRequest(phoneNumber, verifyCode, loginWithMobile, isGuest);
        // isSkipCode is sent as the create-account flag; register always passes true here.
        info.setCreateAccount(isSkipCode);
        info.setActiveCode(activeCode);
        info.setUserVerify(needUserVerify);
        info.setAuthCode(authCode);
        info.setPwd(password);

        // The login result is turned into a UI token marked as MobileOneKey, whatever kind of
        // login was requested. With no result listener, a success is dropped.
        BranelinSDKCallback<BranelinSDKLoginResult> oldCallback = new BranelinSDKCallback<BranelinSDKLoginResult>() {
            @Override
            public void success(BranelinSDKLoginResult t) {

                if (result != null) {
                    BranelinSDKUILoginAccessToken mAccessToken =
                            BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(t.getAccessToken(), BranelinSDKAccountType.MobileOneKey,
                                    getActivity());

                    result.success(mAccessToken);
                }
            }

            @Override
            public void failure(BranelinSDKError error) {
                // With isShowToast true the error toast appears before result.failed runs.
                if (isShowToast)
                    SDKErrorToast(error);
                if (result != null)
                    result.failed(error);
            }
        };

        BranelinSDKLoginManager.getInstance().loginWithMobile(getActivity(), info, oldCallback);
    }

    /**
     * Registers a phone account: a mobile login with the SMS code that creates the account and
     * sets its password.
     */
    public void register(String phoneNumber, String password, boolean loginWithMobile, String verifyCode,
                         boolean needUserVerify, String activeCode,
                         UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> result) {
        // Passes isSkipCode true, no auth code and isShowToast false, so the caller's listener
        // must report failures itself.
        loginWithMobileAuth(phoneNumber, verifyCode, loginWithMobile, false, true, activeCode, needUserVerify, null, password, result, false);
    }
}
