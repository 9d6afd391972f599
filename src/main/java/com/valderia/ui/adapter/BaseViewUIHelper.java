/*
 * Runs an SDK's login and account screens inside the host activity: one-key login, SMS-code phone
 * login, account and password login, registration, password reset and reset, and an account
 * center. Each screen comes from a layout looked up by name, is stacked on the activity's content
 * root by showView, and is kept in viewCache under its layout id so that click handlers and
 * countdownHandler can find it again. Screens hand off by removing the current view and showing
 * the next. A login or register result first passes through handleNeedVerify, which may issue the
 * call a second time. Only then is the token given to loginListener, sometimes after a
 * VerifySuccessPopup closes. countdownHandler drives the three 60-second resend timers, told apart
 * by message what 1, 2 and 3, and with what 4 it closes the customer-service dialog.
 */
package com.valderia.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.activecode.ActiveCodePopup;
import com.valderia.ui.activecode.VerifySuccessPopup;
import com.valderia.ui.inner.GuidViewManager;
import com.valderia.ui.inner.RealNameUIManager;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIDismissListener;
import com.valderia.ui.utils.ResUtil;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.login.mobile.MobileUIConfig;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.LinkAccountInfoRequest;
import com.branelin.sdk.special_popup.BasePopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import branelin.AndroidXUtils;

/**
 * Builds on MobileAuthView: the unqualified calls such as loginWithMobileAuth, register,
 * fetchMobileAuthCode, addLoadingView, removeView and getActivity are inherited, since this class
 * does not declare them. All the state below is per instance, except the MobileUIConfig statics
 * written by configOneKeyLoginUI.
 */
public class BaseViewUIHelper extends MobileAuthView {
    /**
     * Keyed by layout resource id, with one view per layout. showView writes every shown view
     * here. A forced inflation replaces the entry, so a lookup by layout id always returns the
     * view that was shown most recently for that layout, even after it has been removed from the
     * window.
     */
    Map<Integer, View> viewCache = new HashMap<>();
    /**
     * Set by showLoginView only when a non-null listener is passed, and cleared in onDestroyed.
     * Every success path checks it for null before calling, so a login that finishes after
     * destruction reports to no one.
     */
    UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> loginListener;
    /**
     * Written by setAccountCenterListener only for non-null values, but unconditionally by
     * showAccountCenter. The password-reset screen uses it to reopen the center, and account
     * switching uses it to call switchSuccessful.
     */
    AccentCenterViewListener accountCenterListener;
    /**
     * Re-read from ActiveCodeManager right before each login or register call and passed into it.
     * handleNeedVerify sets it to false before issuing the second call, so the second result is
     * not verified again.
     */
    boolean needUserVerify;
    /**
     * Created lazily by either showRealNameView overload and then kept for the helper's lifetime.
     */
    private RealNameDialogHelper realNameHelper;

    /**
     * The two agreement addresses go on the GuidViewManager singleton, so each new helper
     * overwrites whatever an earlier one stored there.
     */
    public BaseViewUIHelper(Activity activity) {
        super(activity);
        GuidViewManager.getInstance().userAgreementUrl = "https://agreement.example/userAgreement.html";
        GuidViewManager.getInstance().privacyPolicyUrl = "https://agreement.example/privacyPolicy.html";
    }

    /**
     * from is "login" or "account_center" in the calls made here. It picks the event name, whether
     * the phone field is locked to the linked number, where the back button goes, and the tag sent
     * to customer service. The screen is inflated fresh each time, so no earlier input remains.
     */
    private void showFindPasswordView(String title, String from) {
        BranelinSDKEvents.logCustomEvent("login".equals(from) ? "show_forget_password" : "show_reset_password", null);
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_find_password", "layout", AndroidXUtils.getCurrApplication().getPackageName()), true);
        // Pending what-3 messages are dropped after the new view replaces the cache entry.
        // Otherwise a countdown left by the previous inflation would keep ticking on the new
        // view's send button, which starts enabled.
        countdownHandler.removeMessages(3);
        TextView tv_title = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView btn_back = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_custom_service = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_phone_number = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_verify_code = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_set_password = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_set_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_send_verify_code = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button btn_confirm = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_password_visible = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // The visibility flag is stored as a tag keyed by the image view's own id, and
        // togglePasswordVisible unboxes it. A fresh inflation never has the tag, so it always
        // starts false, meaning the password is hidden.
        if (img_password_visible.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_password_visible.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        tv_title.setText(title);
        // From the account center, the phone field shows the mobile id linked to the current token
        // and cannot be edited, so a reset can only target that number.
        if ("account_center".equals(from)) {
            String phoneNumber = getLinkedMobileAccountId();
            edit_phone_number.setText(phoneNumber);
            edit_phone_number.setEnabled(false);
        }
        // Back returns to the screen that opened this one: the account center for a reset, or the
        // cached password-login view for a forgotten password.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(view);
                if ("account_center".equals(from)) {
                    showAccountCenter(accountCenterListener);
                } else {
                    showAccountPasswordLogin(false);
                }
            }
        });
        underlineText(tv_custom_service);
        tv_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("login".equals(from) ? "forget" : "reset");
            }
        });
        // Sending a code validates the trimmed phone number with a toast, logs the click with
        // source "forgetpassword", and asks for an SMS code. On success the button is disabled and
        // shows 60 seconds. A what-3 message carrying 59 is posted for one second later, so the
        // label counts 59, 58 and so on once per second, and the handler re-enables the button
        // when it receives 0, at about 60 s.
        tv_send_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                logGetCodeClick("forgetpassword");
                addLoadingView(getActivity());
                fetchMobileAuthCode(phoneNumber, new UICommonListener<String, BranelinSDKError>() {
                    @Override
                    public void failed(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (interceptSDKErrorTip(error)) {
                            return;
                        }
                        SDKErrorToast(error);
                    }

                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        ToastUtil.center("验证码发送成功", getActivity());
                        tv_send_verify_code.setEnabled(false);
                        tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", 60));
                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = 59;
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                }, false);
            }
        });
        // Checks run in a fixed order: phone, then a non-blank code, then the password rules. The
        // first failure shows its toast and stops, so at most one toast appears per tap. The reset
        // request passes the literal "3" together with the phone number, new password and code.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                String verifyCode = edit_verify_code.getText().toString().trim();
                String password = edit_set_password.getText().toString();
                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                if (!checkVerifyCode(verifyCode)) {
                    return;
                }
                if (!validatePasswordWithToast(password)) {
                    return;
                }
                ViewUtil.hideKeyboard(getActivity());
                addLoadingView(getActivity());
                BranelinSDKLoginManager.getInstance().resetPassword(getActivity(), phoneNumber, password, verifyCode, "3", new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        LogUtil.d("BaseView", ">>>>>>showFindPasswordView->resetPassword->success:" + s);
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "login".equals(from) ? "forget" : "reset");
                        map.put("result", "succ");
                        BranelinSDKEvents.logCustomEvent("click_submit", map);
                        ToastUtil.center("密码" + ("account_center".equals(from) ? "重置" : "设置") + "成功", getActivity());
                        // A reset started from the account center goes back to the center, which
                        // reloads the password title. A forgotten-password flow goes on to the
                        // password-login screen.
                        if ("account_center".equals(from)) {
                            removeView(view);
                            showAccountCenter(accountCenterListener);
                            return;
                        }
                        showAccountPasswordLogin(false);
                        // The lookup cannot miss, because showAccountPasswordLogin has just cached
                        // that layout. The reset view is removed only after the login view has
                        // been added, and then the old password is cleared and focused so that the
                        // new one can be typed straight away.
                        EditText edit_password = viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_password_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())).findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                        removeView(view);
                        edit_password.setText("");
                        edit_password.requestFocus();
                        ViewUtil.showKeyboard(getActivity());
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (interceptSDKErrorTip(error)) {
                            return;
                        }
                        // errorMsg stays the literal text "null" in the event unless the server
                        // returns domain code 5001 or 5025. Code 5001 has already been handled by
                        // interceptSDKErrorTip above, so in practice this branch is reached by
                        // 5025.
                        String errorMsg = "null";
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            if (5001 == error.getDomainCode() || 5025 == error.getDomainCode()) {
                                errorMsg = "验证码错误";
                            }
                            LogUtil.d("BaseView", ">>>>>>showFindPasswordView->resetPassword->failure:" + error.getDomainCode());
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "login".equals(from) ? "forget" : "reset");
                        map.put("result", "fail");
                        map.put("error", errorMsg);
                        BranelinSDKEvents.logCustomEvent("click_submit", map);
                        SDKErrorToast(error);
                    }
                });
            }
        });
        img_password_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisible(img_password_visible, edit_set_password);
            }
        });
    }

    /**
     * Returns the view for a layout id, stacked on top of the activity content. With forceInflate,
     * or when nothing is cached yet, a new view is inflated without a parent. Otherwise the cached
     * view is reused with its typed text and tags, so callers that pass false keep the user's
     * earlier input.
     */
    private View showView(int id, boolean forceInflate) {
        View view = viewCache.get(id);
        if (forceInflate || view == null) {
            view = LayoutInflater.from(getActivity()).inflate(id, null, false);
        } else {
            // A cached view may still be attached to a parent, and ViewGroup.addView throws if the
            // child already has one, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // An empty click listener makes the full-screen view consume taps, so touches do not fall
        // through to the screens or game content underneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // empty
            }
        });
        // Each view is added last to android.R.id.content and therefore drawn above everything
        // shown earlier. Nothing is removed here; callers remove the previous screen themselves.
        ViewGroup root = getActivity().findViewById(android.R.id.content);
        root.addView(view);
        viewCache.put(id, view);
        return view;
    }

    /**
     * 判断激活码的错误类型
     *
     * @param code
     */
    private String getActiveCodeErrorText(int code) {
        // Maps server domain codes to active-code string resources, with pairs of codes sharing
        // one message. For example, 5216 gives the active_code_error text, and 5215 alone gives
        // active_code_not_match. Any other code gives an empty string, which every caller shown
        // treats as not an active-code error and answers with the generic error toast instead.
        String result;
        switch (code) {
            case 5019:
            case 5210:
            case 5216:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_error", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            case 5211:
            case 5217:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_not_use", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            case 5212:
            case 5218:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_not_enabled", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            case 5213:
            case 5219:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_over_limit", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            case 5214:
            case 5220:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_expire_date", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            case 5215:
                result = getActivity().getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("active_code_not_match", "string", AndroidXUtils.getCurrApplication().getPackageName()));
                break;
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * Shows the active-code failure screen from the cached layout, without forcing a new
     * inflation, so repeated failures reuse one view. Each call installs a new click listener on
     * the back button, which replaces the previous one, so the latest code and listener are the
     * ones in effect.
     */
    final void showActiveCodeFailedTip(int code, String tip, UIDismissListener<Object> listener) {
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_active_code_failed_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName()), false);
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The show event is either show_code_fail or show_validation_fail, depending on the two
        // inherited classifiers. A code that matches neither logs nothing, but the tip is still
        // shown.
        if (isOneActiveCodeMultiUseError(code)) {
            BranelinSDKEvents.logCustomEvent("show_code_fail", map);
        } else if (isOneActiveCodeOneUseError(code)) {
            BranelinSDKEvents.logCustomEvent("show_validation_fail", map);
        }
        TextView textView = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_tip_content", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        textView.setText(tip);

        Button button = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOneActiveCodeMultiUseError(code)) {
                    BranelinSDKEvents.logCustomEvent("click_code_confirm", null);
                } else if (isOneActiveCodeOneUseError(code)) {
                    BranelinSDKEvents.logCustomEvent("click_validation_back", null);
                }
                // The button first closes the tip and then calls the optional listener with an
                // empty payload. startOneKeyLogin uses that listener to try one-key login again.
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_active_code_failed_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                if (listener != null) {
                    listener.onDismiss("");
                }
            }
        });
    }

    //------------------------------------ 公共 ---------------------------------------------------------------

    /**
     * 下划线
     *
     * @param textView
     */
    private void underlineText(TextView textView) {
        // Rebuilds the text from its plain string, so any styling the layout gave it is replaced
        // by a single underline over the whole text. An empty text produces a zero-length span and
        // no visible change.
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        textView.setText(spannableString);
    }

    /**
     * Logs click_got_code with type "phone" and the screen the click came from: login, register or
     * forgetpassword.
     */
    final void logGetCodeClick(String from) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("from", from);
        BranelinSDKEvents.logCustomEvent("click_got_code", map);
    }

    /**
     * The history is a JSON array string stored under a preferences key, with the newest number
     * last. An existing copy of the number is taken out and the number is added at the end. For
     * example, ["a","b"] saving "a" becomes ["b","a"]. If the stored text fails to parse, nothing
     * is written at all.
     */
    private void saveHistoryNumber(String phoneNumber) {
        String history_numbers = PreferencesUtil.getString(getActivity(), "ui_v2_history_number", "");
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(history_numbers)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(history_numbers);
            } catch (Exception ignored) {
            }
        }
        if (jsonArray == null) {
            return;
        }
        // Only the first matching entry is removed. A duplicate that was already stored would
        // survive, but this method never adds one itself, because it always removes before adding.
        if (jsonArray.length() > 0) {
            int index = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    if (jsonArray.getString(i).equals(phoneNumber)) {
                        index = i;
                        break;
                    }
                } catch (Exception ignore) {
                }
            }
            if (index != -1) {
                jsonArray.remove(index);
            }
        }
        try {
            jsonArray.put(phoneNumber);
        } catch (Exception ignore) {
        }
        // showAccountPasswordLogin reads this key and reverses the array, so the number saved last
        // appears first in the dropdown.
        PreferencesUtil.putString(getActivity(), "ui_v2_history_number", jsonArray.toString());
    }

    /**
     * Runs on the main looper because it changes views. Messages 1, 2 and 3 are one-second
     * countdown ticks for the verify-code, register and find-password screens, each carrying the
     * seconds left as an Integer. Message 4 closes the customer-service dialog.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A tick ends the chain without reposting if its screen was never cached or has left
            // the window. Leaving the screen therefore stops the countdown on the next tick.
            if (msg.what == 1) {
                View verifView = viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_verify_code", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
                if (verifView == null) {
                    return;
                }
                if (!verifView.isAttachedToWindow()) {
                    return;
                }
                // msg.obj is the boxed count posted by the sender or by the previous tick, so the
                // cast unboxes an Integer.
                int count = (int) msg.obj;
                TextView tv_send_verify_code = verifView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                // At zero the button is re-enabled with the resend label, the enabled color and,
                // only in this branch, the enabled background. Above zero the remaining seconds
                // are shown and the decremented count is posted again in one second.
                if (count <= 0) {
                    tv_send_verify_code.setEnabled(true);
                    tv_send_verify_code.setText("重新发送");
                    tv_send_verify_code.setTextColor(0xFFAA6D58);
                    tv_send_verify_code.setBackgroundResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_verify_code_enable_bg", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                } else {
                    tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", count));
                    count--;
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = count;
                    sendMessageDelayed(message, 1000);
                }
            } else if (msg.what == 2) {
                // The register countdown works the same way, except that at zero the label returns
                // to the first-time send text and the background is left as it is.
                View verifView = viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_register", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
                if (verifView == null) {
                    return;
                }
                if (!verifView.isAttachedToWindow()) {
                    return;
                }
                int count = (int) msg.obj;
                TextView tv_send_verify_code = verifView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                if (count <= 0) {
                    tv_send_verify_code.setEnabled(true);
                    tv_send_verify_code.setText("发送验证码");
                    tv_send_verify_code.setTextColor(0xFFAA6D58);
                } else {
                    tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", count));
                    count--;
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = count;
                    sendMessageDelayed(message, 1000);
                }
            } else if (msg.what == 3) {
                // The password-reset countdown matches the register branch, and it reads the
                // find-password layout entry that showFindPasswordView keeps current.
                View verifView = viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_find_password", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
                if (verifView == null) {
                    return;
                }
                if (!verifView.isAttachedToWindow()) {
                    return;
                }
                int count = (int) msg.obj;
                TextView tv_send_verify_code = verifView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                if (count <= 0) {
                    tv_send_verify_code.setEnabled(true);
                    tv_send_verify_code.setText("发送验证码");
                    tv_send_verify_code.setTextColor(0xFFAA6D58);
                } else {
                    tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", count));
                    count--;
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = count;
                    sendMessageDelayed(message, 1000);
                }
            } else if (msg.what == 4) {
                // Posted 500 ms after customer service opens. Clearing the field lets
                // openCustomerService open the dialog again later.
                if (customerDialog != null) {
                    customerDialog.dismiss();
                    customerDialog = null;
                }
            }
        }
    };

    /**
     * Shown after an SMS code has been sent to phoneNumber. The layout is inflated fresh and the
     * number is stored as a tag. Four digit boxes mirror a hidden input, and typing the fourth
     * digit submits the login automatically.
     */
    final void showVerifyCodeView(String phoneNumber) {
        BranelinSDKEvents.logCustomEvent("show_code", null);
        // Pending what-1 ticks are dropped before the new view replaces the cache entry. Otherwise
        // an earlier countdown would also drive the new send button and two countdowns would
        // interleave.
        countdownHandler.removeMessages(1);
        View verifyCodeView = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_verify_code", "layout", AndroidXUtils.getCurrApplication().getPackageName()), true);
        verifyCodeView.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()), phoneNumber);
        EditText edit_verify_code = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView btn_back = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_send_verify_code = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_phone_number_tip = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_phone_number_tip", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_custom_service = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        underlineText(tv_custom_service);
        // The input gets focus and the keyboard at once. Turning off text selection and long
        // clicks removes the long-press selection menu on a field whose text is only shown through
        // the boxes.
        edit_verify_code.setFocusable(true);
        edit_verify_code.setFocusableInTouchMode(true);
        edit_verify_code.requestFocus();
        ViewUtil.showKeyboard(getActivity());
        edit_verify_code.setTextIsSelectable(false);
        edit_verify_code.setLongClickable(false);
        // A tap keeps focus on the input and moves the cursor to the end, so new digits are always
        // appended to the code the boxes show.
        edit_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_verify_code.setFocusable(true);
                edit_verify_code.setFocusableInTouchMode(true);
                edit_verify_code.requestFocus();
                edit_verify_code.setSelection(edit_verify_code.getText().toString().length());
            }
        });
        // The hint shows the masked number, for example 13812345678 appears as 138****5678.
        tv_phone_number_tip.setText(String.format(Locale.getDefault(), "已发送至 %1$s", maskPhoneNumber(phoneNumber)));
        tv_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("code");
            }
        });
        // Only afterTextChanged does any work. Each change redraws all four boxes from the whole
        // current text rather than from the edited range.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                TextView tv_first_number = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_first_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView tv_second_number = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_second_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView tv_third_number = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_third_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView tv_fourth_number = verifyCodeView.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_fourth_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                // The boxes are kept in order in an array so that a box's index equals the
                // position of its character in the code.
                TextView[] arr = new TextView[4];
                arr[0] = tv_first_number;
                arr[1] = tv_second_number;
                arr[2] = tv_third_number;
                arr[3] = tv_fourth_number;
                // Every box is first cleared and given the normal background, so deleting a digit
                // also empties its box.
                for (TextView textView : arr) {
                    textView.setBackgroundResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_verify_code_number_normal_bg", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                    textView.setText("");
                }
                // The box at index equal to the current length is highlighted as the next one to
                // fill. For example, "12" fills boxes 0 and 1 and highlights box 2. Four or more
                // characters highlight none.
                if (s.length() < 4) {
                    arr[s.length()].setBackgroundResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_verify_code_number_select_bg", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                }
                // Characters beyond the fourth are not displayed. The login below starts only when
                // the length is exactly 4.
                String code = s.toString();
                for (int i = 0; i < code.length(); i++) {
                    char c = code.charAt(i);
                    if (i < 4) {
                        arr[i].setText(String.valueOf(c));
                    }
                }
                // The keyboard is hidden and the verify flag refreshed before the call. The
                // watcher keeps a reference to itself so the success callback can detach it.
                if (s.length() == 4) {
                    ViewUtil.hideKeyboard(getActivity());
                    addLoadingView(getActivity());
                    needUserVerify = ActiveCodeManager.getInstance().isNeedUserVerify();
                    final TextWatcher currentWatcher = this;
                    // Arguments follow the order used in handleNeedVerify: phone, code, codeLogin
                    // true, oneKeyLogin false, the fixed true, no active code, the verify flag, no
                    // auth code, no password, this callback, and loginFlag false.
                    loginWithMobileAuth(phoneNumber, s.toString(), true, false, true, null, needUserVerify, null, null, new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
                        @Override
                        public void failed(BranelinSDKError error) {
                            removeLoadingView(getActivity());
                            // Clearing the input fires this watcher again with empty text, which
                            // resets the boxes and highlights the first one for another attempt.
                            // It happens before any error tip is shown.
                            edit_verify_code.setText("");
                            if (interceptSDKErrorTip(error)) {
                                return;
                            }
                            // Server codes that getActiveCodeErrorText recognizes open the
                            // active-code tip instead of a toast. Everything else goes to the
                            // generic SDK error toast.
                            if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                                int code = error.getDomainCode();
                                String errText = getActiveCodeErrorText(code);
                                if (!TextUtils.isEmpty(errText)) {
                                    showActiveCodeFailedTip(code, errText, null);
                                    return;
                                }
                            }
                            SDKErrorToast(error);
                        }

                        @Override
                        public void success(BranelinSDKUILoginAccessToken token) {
                            // Passing this same callback means a login issued a second time by
                            // handleNeedVerify reports back here. On that second pass the flag is
                            // already false, so execution goes on to finish the login.
                            if (handleNeedVerify(token, this, false, null, false)) {
                                return;
                            }
                            // The watcher is detached before the view is removed, so later text
                            // changes on the detached view cannot start another login.
                            edit_verify_code.removeTextChangedListener(currentWatcher);
                            removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_verify_code", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                            removeLoadingView(getActivity());

                            // A new account whose token has getShowActiveOK() equal to 1 first
                            // sees the verify-success popup, and loginListener fires only when
                            // that popup is dismissed. Any other token reaches loginListener at
                            // once.
                            if (token.isNewAccount() && token.getShowActiveOK() == 1) {
                                new VerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        if (loginListener != null) {
                                            loginListener.success(token);
                                        }
                                    }
                                }).show();
                            } else {
                                if (loginListener != null) {
                                    loginListener.success(token);
                                }
                            }
                        }
                    }, false);
                }
            }
        };
        // The countdown starts as soon as the screen opens, because every caller shown opens this
        // screen only after a code has been sent.
        edit_verify_code.addTextChangedListener(textWatcher);
        tv_send_verify_code.setEnabled(false);
        tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", 60));
        Message message = Message.obtain();
        message.what = 1;
        message.obj = 59;
        countdownHandler.sendMessageDelayed(message, 1000);
        // Back closes this screen, detaches the watcher and shows the cached phone-login view,
        // which still holds the number the user typed.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_verify_code", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                edit_verify_code.removeTextChangedListener(textWatcher);
                showPhoneLogin(false);
            }
        });
        // Resending restarts the what-1 countdown from 60 on the same button. The earlier
        // countdown has already reached zero, because the button stays disabled until then.
        tv_send_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logGetCodeClick("login");
                addLoadingView(getActivity());
                fetchMobileAuthCode(phoneNumber, new UICommonListener<String, BranelinSDKError>() {
                    @Override
                    public void failed(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (interceptSDKErrorTip(error)) {
                            return;
                        }
                        SDKErrorToast(error);
                    }

                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        ToastUtil.center("验证码发送成功", getActivity());
                        tv_send_verify_code.setEnabled(false);
                        tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", 60));
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = 59;
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                }, false);
            }
        });
    }

    /**
     * Returns true only for a non-blank password of 6 to 16 UTF-16 characters that contains at
     * least two of three classes: ASCII letters, digits, and Unicode punctuation or symbols. For
     * example, "abcdef" fails with one class, while "abc123" and "abc!@#" pass. Letters outside
     * ASCII count in no class. With toast false it stays silent, as refreshRegisterButton needs.
     */
    private boolean validatePassword(String password, boolean toast) {
        if (StringUtil.isBlank(password)) {
            if (toast) {
                ToastUtil.center("密码不能为空", getActivity());
            }
            return false;
        }
        // Blank input returns earlier, so this length check and its toast are only reached by
        // non-blank input.
        if (password.length() < 6 || password.length() > 16) {
            if (toast) {
                ToastUtil.center("密码长度只能为6-16", getActivity());
            }
            return false;
        }
        String regex2 = "[a-zA-Z]";  // 字母
        String regex3 = "\\d";  // 数字
        String regex4 = "[\\p{P}\\p{S}]";  // 标点符号
        // count is the number of classes present, from 0 to 3. Each class adds at most 1 however
        // often it occurs, so "aaaa11" scores 2.
        int count = 0;
        if (Pattern.compile(regex2).matcher(password).find()) {
            count++;
        }
        if (Pattern.compile(regex3).matcher(password).find()) {
            count++;
        }
        if (Pattern.compile(regex4).matcher(password).find()) {
            count++;
        }
        if (count < 2) {
            if (toast) {
                ToastUtil.center("密码至少包含数字、字母或标点符号的两种", getActivity());
            }
            return false;
        }
        return true;
    }

    /**
     * Validates with a toast. Callers trim the text before passing it, so surrounding spaces do
     * not cause a failure.
     */
    final boolean checkPhoneNumber(String phoneNumber) {
        return validatePhoneNumber(phoneNumber, true);
    }

    /**
     * Accepts 11 characters: a leading 1, a second and third digit from the allowed prefix
     * classes, then eight digits. For example, 13812345678 matches through 3[0-9], while
     * 12012345678 fails because no class begins with 2. String.matches requires the whole string
     * to match.
     */
    private boolean validatePhoneNumber(String phoneNumber, boolean toast) {
        if (StringUtil.isBlank(phoneNumber)) {
            if (toast) {
                ToastUtil.center("手机号不能为空", getActivity());
            }
            return false;
        }
        String regex = "^1(3[0-9]|4[0,1,4-9]|5[0-3,5-9]|6[2,5,6,7]|7[0-8]|8[0-9]|9[0-3,5-9])\\d{8}$";
        if (!phoneNumber.matches(regex)) {
            if (toast) {
                ToastUtil.center("手机格式不正确", getActivity());
            }
            return false;
        }
        return true;
    }

    private boolean validatePasswordWithToast(String password) {
        return validatePassword(password, true);
    }

    /**
     * Checks only that the code is not blank. Length and digits are left to the server, whose code
     * 5001 interceptSDKErrorTip reports as a wrong code.
     */
    private boolean validateVerifyCode(String vertifyCode, boolean toast) {
        if (StringUtil.isBlank(vertifyCode)) {
            if (toast) {
                ToastUtil.center("验证码不能为空", getActivity());
            }
            return false;
        }
        return true;
    }

    /**
     * The toasting version used by the reset and register submit buttons.
     */
    final boolean checkVerifyCode(String vertifyCode) {
        return validateVerifyCode(vertifyCode, true);
    }

    /**
     * Keeps the first three and last four characters with four asterisks between them, so an
     * 11-digit number becomes 138****5678. Null, and strings of length 4 or less, are returned
     * unchanged.
     */
    private String maskPhoneNumber(String phone) {
        return phone != null && phone.length() > 4 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone;
    }

    //------------------------------------ 一键登录 --------------------------------------------------------------------------

    private void switchToAccountLogin() {
        // Shown when one-key login fails with no other handling. The phone-login screen is
        // inflated fresh, so no stale input remains.
        ToastUtil.center("一键登录无法使用，已为您切换账号登录", getActivity());
        showPhoneLogin(true);
    }

    /**
     * Configures the one-key page, refreshes the verify flag and starts a one-key login with no
     * phone number or code. The loading view added by showLoginView is removed in both callbacks.
     */
    private void startOneKeyLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("type", BranelinSDKAccountType.MobileOneKey.getName());
        BranelinSDKEvents.logCustomEvent("show_login", map);
        // This must run before the login call, because the one-key page reads the MobileUIConfig
        // statics when it builds itself.
        configOneKeyLoginUI();
        needUserVerify = ActiveCodeManager.getInstance().isNeedUserVerify();
        loginWithMobileAuth(null, null, false, true, true, null, needUserVerify, null, null, new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
            @Override
            public void success(BranelinSDKUILoginAccessToken token) {
                // In the one-key case, a login issued again by handleNeedVerify passes a null code
                // and keeps oneKeyLogin true.
                if (handleNeedVerify(token, this, true, null, false)) {
                    return;
                }
                removeLoadingView(getActivity());
                // As on the other screens, a new account with getShowActiveOK() equal to 1 sees
                // the success popup before loginListener is told.
                if (token.isNewAccount() && token.getShowActiveOK() == 1) {
                    new VerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (loginListener != null) {
                                loginListener.success(token);
                            }
                        }
                    }).show();
                } else {
                    if (loginListener != null) {
                        loginListener.success(token);
                    }
                }
            }

            @Override
            public void failed(BranelinSDKError error) {
                removeLoadingView(getActivity());
                // Active-code errors show the tip, and dismissing it starts a whole new one-key
                // attempt. This can repeat for as long as the server keeps returning such codes.
                if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                    int code = error.getDomainCode();
                    String errText = getActiveCodeErrorText(code);
                    if (!TextUtils.isEmpty(errText)) {
                        showActiveCodeFailedTip(code, errText, new UIDismissListener<Object>() {
                            @Override
                            public void onDismiss(Object param) {
                                startOneKeyLogin();
                            }
                        });
                        return;
                    }
                }
                if ("SDKErrorDomainSDKClient".equals(error.getErrorDomain())) {
                    int code = error.getClientCode();
                    // Client codes 101016 and 101018 end here with no toast and no switch to phone
                    // login. Every other failure switches to phone login with a toast.
                    if (code == 101016 || code == 101018) {
                        return;
                    }
                }
                switchToAccountLogin();
            }
        }, false);
    }

    /**
     * After a login that still needs user verification, logs in again with the verified result,
     * asking for an active code first when one is required.
     */
    private boolean handleNeedVerify(BranelinSDKUILoginAccessToken token, UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener, boolean oneKeyLogin, String password, boolean loginFlag) {
        // Returns true when it has taken over, by issuing the call again or opening the
        // active-code popup, so the caller must return and wait for the second result on the same
        // listener. The flag is cleared first, so the second result makes it return false. The
        // token's user-verify result provides the auth code, uid and phone number used in the
        // second call.
        if (needUserVerify) {
            needUserVerify = false;
            String authCode = token.getUserVerifyResult().getAuthCode();
            String uid = token.getUserVerifyResult().getUid();
            String phoneNumber = token.getUserVerifyResult().getPhoneNum();
            // An empty or null uid is the only case that can carry an active code: typed into the
            // popup, or taken from ActiveCodeManager.
            boolean noUid = TextUtils.isEmpty(uid);
            // The fixed code string is sent on the SMS path of the second call. It is set to null
            // below whenever the flow is one-key.
            String code = "1234";
            boolean codeLogin;
            String activeCode;
            boolean verify;
            if (noUid) {
                // When a popup is needed, the method returns true at once. The second call is made
                // only after the user submits a code. Until then the loading view stays up and the
                // caller has already returned.
                if (ActiveCodeManager.getInstance().isNeedPopup()) {
                    new ActiveCodePopup(getActivity(), new ActiveCodePopup.ResultCallback() {
                        @Override
                        public void onResult(String inputActiveCode) {
                            // At this point needUserVerify is already false, so the popup's call
                            // asks for no further verification, even though the result still comes
                            // back to the same listener.
                            loginWithMobileAuth(phoneNumber, oneKeyLogin ? null : "1234", !oneKeyLogin, oneKeyLogin, true, inputActiveCode, needUserVerify, authCode, password, listener, loginFlag);
                        }
                    }).show();
                    return true;
                }
                if (oneKeyLogin) {
                    code = null;
                }
                codeLogin = !oneKeyLogin;
                // Without a popup, the active code comes from ActiveCodeManager. Both branches
                // derive code and codeLogin from oneKeyLogin in the same way.
                activeCode = ActiveCodeManager.getInstance().getActiveCode();
                verify = needUserVerify;
            } else {
                if (oneKeyLogin) {
                    code = null;
                }
                codeLogin = !oneKeyLogin;
                verify = needUserVerify;
                activeCode = null;
            }
            // For example, a one-key login that needs verification and has no uid and no popup
            // issues a second call with: the verified phone, null code, codeLogin false,
            // oneKeyLogin true, the manager's active code, verify false and the auth code. That
            // result then falls through to the caller's normal success path.
            loginWithMobileAuth(phoneNumber, code, codeLogin, oneKeyLogin, true, activeCode, verify, authCode, password, listener, loginFlag);
            return true;
        }
        return false;
    }

    private void configOneKeyLoginUI() {
        // Every value here is a static on MobileUIConfig, so the most recent call decides how the
        // one-key page looks for the whole process.
        MobileUIConfig.customUI = true;
        MobileUIConfig.dialogBgPath = ("one_key_login_bg");
        MobileUIConfig.NavText = ("手机号码登录");
        MobileUIConfig.WebNavTextSizeDp = (0);
        MobileUIConfig.NavReturnImgHeight = (0);
        MobileUIConfig.NavReturnImgWidth = (0);
        MobileUIConfig.NavReturnHidden = (true);
        MobileUIConfig.webNavReturnImgPath = ("chevron_left");
        MobileUIConfig.SloganTextColor = (0xFFC3BCB9);
        MobileUIConfig.SloganOffsetY = (127);
        MobileUIConfig.SloganTextSize = (12);
        MobileUIConfig.NumberSizeDp = (23);
        MobileUIConfig.NumFieldOffsetY = (89);
        MobileUIConfig.NumberColor = (0xFFAA6D58);
        MobileUIConfig.LogBtnText = ("本机号码一键登录");
        MobileUIConfig.LogBtnTextSizeDp = (14);
        MobileUIConfig.LogBtnHeight = (43);
        MobileUIConfig.LogBtnWidth = (274);
        MobileUIConfig.LogBtnOffsetY = (162);
        MobileUIConfig.LogBtnTextColor = (0xFFFFFABF);
        MobileUIConfig.LogBtnBackgroundPath = ("zhutian_one_key_btn_login");
        MobileUIConfig.logBtnToastHidden = (true);
        MobileUIConfig.PrivacyOffsetY = (217);
        MobileUIConfig.UncheckedImgPath = ("zhutian_login_un_checked");
        MobileUIConfig.CheckedImgPath = ("zhutian_login_checked");
        MobileUIConfig.AppPrivacyColorFir = (0xFF807875);
        MobileUIConfig.AppPrivacyColorSec = (0xFFAA6D58);
        MobileUIConfig.PrivacyBefore = ("我已详细阅读并同意");
        MobileUIConfig.PrivacyTextSize = (12);
        MobileUIConfig.AppPrivacyOneFir = ("《用户协议》");
        // The user-agreement and privacy addresses are read from TermManager each time this runs,
        // not taken from GuidViewManager.
        MobileUIConfig.AppPrivacyOneSec = (TermManager.getInstance().getUserPolicyURL());
        MobileUIConfig.AppPrivacyTwoFir = ("《隐私政策》");
        MobileUIConfig.AppPrivacyTwoSec = (TermManager.getInstance().getPrivacyPolicyURL());
        MobileUIConfig.setPrivacyState = (false);
        MobileUIConfig.PrivacyMargin = (14);
        MobileUIConfig.DialogWidth = (302);
        MobileUIConfig.DialogHeight = (342);
        // The custom layout is identified by its resource id, and onActivityResumed later
        // underlines the customer-service text inside it.
        MobileUIConfig.AuthRegisterXmlConfig = (ResUtil.getLayoutId(getActivity(), "zhutian_view_one_key_login"));
        // The click map is cleared before filling so that listeners left by an earlier helper,
        // which still reference that helper, are not kept. onDestroyed clears it again.
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        // Each entry maps a view id in the custom layout to a one-entry map from a label to the
        // listener run when that view is tapped. Other login methods opens the phone-login screen.
        MobileUIConfig.AuthRegisterXmlConfigMap.put(ResUtil.getId(getActivity(), "zhutian_other_phone_login"), new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("其他登录方式", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess() {
                    showPhoneLogin(true);
                }
            });
        }});
        // The customer-service entry opens the same flow as on the in-app screens, with source
        // "mobileatauth".
        MobileUIConfig.AuthRegisterXmlConfigMap.put(ResUtil.getId(getActivity(), "contact_custom_service"), new HashMap<String, MobileUIConfig.XmlConfigListener>() {{
            put("联系客服", new MobileUIConfig.XmlConfigListener() {
                @Override
                public void onSuccess() {
                    Log.d("BaseView", "跳转至联系客服页");
                    openCustomerService("mobileatauth");
                }
            });
        }});
        // Only operation "700002" is handled. Its code string is parsed as JSON, and when its
        // isChecked is false a custom toast is inflated and centered. A parse failure or a missing
        // key is swallowed, and no toast appears.
        MobileUIConfig.uiClickListener = new MobileUIConfig.UIClickListener() {
            @Override
            public void onUIClick(String operation, String code) {
                if ("700002".equals(operation)) {
                    BranelinSDKEvents.logCustomEvent("click_auth_login", null);
                    try {
                        JSONObject jsonObject = new JSONObject(code);
                        if (!jsonObject.getBoolean("isChecked")) {
                            ToastUtil.viewCenter(LayoutInflater.from(getActivity().getApplicationContext()).inflate(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_one_key_login_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName()), null, false), "", getActivity().getApplicationContext());
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        };
    }

    /**
     * The dialog field works as a re-entry guard: while a dialog exists, further calls do nothing.
     * It is cleared only by handler message 4, which is posted 500 ms after the customer page
     * reports success.
     */
    private void openCustomerService(String from) {
        if (customerDialog == null) {
            // The dialog is built from the loading view registered for the top activity in
            // loadingViewMap and is shown over that activity.
            customerDialog = ViewUtil.addDialog(loadingViewMap.get(getTopActivity()), getTopActivity());
            Map<String, String> map = new HashMap<>();
            map.put("from", from);
            BranelinSDKEvents.logCustomEvent("click_custom", map);
            BranelinSDKCustomerManager.launchCustomerWithTransitPage(getTopActivity(), null, null, null, new BranelinSDKCustomerManager.OpenLaunchCustomer() {
                @Override
                public void success() {
                    // The handler null check is redundant for a field set at construction. The
                    // dialog check skips posting when the dialog is already gone.
                    if (customerDialog != null && countdownHandler != null) {
                        countdownHandler.sendEmptyMessageDelayed(4, 500);
                    }
                }
            }, 1);
        }
    }

    /**
     * Holds the dialog between opening customer service and message 4. Null means no dialog is up
     * and a new request may start.
     */
    private AlertDialog customerDialog;

    //----------------- 账号密码登录 ------------------------------------------------------

    private void showAccountPasswordLogin(boolean forcePost) {
        // forcePost decides both whether the layout is inflated fresh and whether the last phone
        // number is filled in. A non-forced call reuses the cached view with its typed text,
        // agreement tag and adapter, and then attaches all the click listeners again.
        BranelinSDKEvents.logCustomEvent("show_account_login", null);
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_password_login", "layout", AndroidXUtils.getCurrApplication().getPackageName()), forcePost);
        ImageView img_extend_state = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_extend_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ListView list_history_account = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("list_history_account", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_register_account = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_register_account", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_forgot_password = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_forgot_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView btn_back = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_back", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_custom_service = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_phone_number = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_password = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button btn_account_login = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_account_login", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_agree_state = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        LinearLayout layout_privacy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_privacy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_user_agreement = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_user_agreement", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_privacy_policy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_privacy_policy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // The agreement tag is initialized only when it is missing, so on a reused view the user's
        // earlier choice stays in place.
        if (img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        // The last number is restored only on a forced, fresh inflation. A reused view already
        // shows whatever was typed.
        if (forcePost) {
            String lastPhoneNumber = PreferencesUtil.getString(getActivity().getApplication(), "ui_v2_last_phone_number", "");
            if (!TextUtils.isEmpty(lastPhoneNumber)) {
                edit_phone_number.setText(lastPhoneNumber);
            }
        }
        underlineText(tv_register_account);
        underlineText(tv_forgot_password);
        underlineText(tv_custom_service);
        tv_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("account");
            }
        });
        // Back reuses the cached phone-login view through showView rather than showPhoneLogin.
        // That view keeps the listeners it already has, and no show_login event is logged.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_password_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_phone_login", "layout", AndroidXUtils.getCurrApplication().getPackageName()), false);
            }
        });
        // The privacy row toggles the boolean tag and swaps the checked and unchecked images to
        // match.
        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = (boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                isChecked = !isChecked;
                img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), isChecked);
                img_agree_state.setImageResource(isChecked ? AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()) :
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_un_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
            }
        });
        // The register and forgot-password links close this screen before opening theirs. Those
        // screens inflate fresh and come back here with a non-forced call.
        tv_register_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_password_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                BranelinSDKEvents.logCustomEvent("click_register", null);
                showRegisterView();
            }
        });
        tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_password_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                BranelinSDKEvents.logCustomEvent("click_forget_password", null);
                showFindPasswordView("找回密码", "login");
            }
        });
        // The phone number is trimmed but the password is not, so spaces count toward its length
        // and character classes.
        btn_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                String password = edit_password.getText().toString();

                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                if (!validatePassword(password, true)) {
                    return;
                }
                ViewUtil.hideKeyboard(getActivity());
                // When the agreement has not been accepted, the tip opens and the tap ends.
                // Accepting ticks the box, but the user has to tap login again.
                if (!(boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()))) {
                    showAgreeTip(img_agree_state, null);
                    return;
                }
                addLoadingView(getActivity());
                // The flag is read right before the call so that handleNeedVerify sees the value
                // that was sent.
                needUserVerify = ActiveCodeManager.getInstance().isNeedUserVerify();
                // An account + password login, as LoginClickListener shows: the password goes in
                // its own slot, with no SMS code.
                loginWithMobileAuth(phoneNumber, null, false, false, true, null, needUserVerify, null, password, new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
                    @Override
                    public void success(BranelinSDKUILoginAccessToken token) {
                        // The typed password is passed to handleNeedVerify so that a second call
                        // still logs in with it.
                        if (handleNeedVerify(token, this, false, password, false)) {
                            return;
                        }
                        removeLoadingView(getActivity());
                        // Only a login that completes adds the number to the dropdown history, and
                        // only then is the last-number key updated.
                        saveHistoryNumber(phoneNumber);
                        // Joined: the prefill key read by showAccountPasswordLogin was never written.
                        PreferencesUtil.putString(getActivity().getApplication(), "ui_v2_last_phone_number", phoneNumber);
                        removeView(view);
                        // Same popup rule for new accounts as in the other flows, applied after
                        // this screen has been removed.
                        if (token.isNewAccount() && token.getShowActiveOK() == 1) {
                            new VerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (loginListener != null) {
                                        loginListener.success(token);
                                    }
                                }
                            }).show();
                        } else {
                            if (loginListener != null) {
                                loginListener.success(token);
                            }
                        }
                    }

                    @Override
                    public void failed(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        // Active-code failures open the tip and every other failure uses the
                        // generic toast. interceptSDKErrorTip is not consulted here.
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            int code = error.getDomainCode();
                            String errorMsg = getActiveCodeErrorText(code);
                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                showActiveCodeFailedTip(code, errorMsg, null);
                                return;
                            }
                        }
                        SDKErrorToast(error);
                    }
                }, false);
            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProtocol(0, 0xFF000000);
            }
        });
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyProtocol(0, 0xFF000000);
            }
        });
        // The dropdown starts collapsed on a fresh view and keeps its state on a reused one.
        if (img_extend_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_extend_state", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_extend_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_extend_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        // Expanding shows the history list and the collapse icon, and collapsing hides it. The tag
        // holds the current state between taps.
        img_extend_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExtend = (boolean) img_extend_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_extend_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                isExtend = !isExtend;
                img_extend_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_extend_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), isExtend);
                if (isExtend) {
                    list_history_account.setVisibility(View.VISIBLE);
                    img_extend_state.setImageResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_accouont_merge", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                } else {
                    list_history_account.setVisibility(View.GONE);
                    img_extend_state.setImageResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_accouont_extend", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                }
            }
        });
        // The list is rebuilt from preferences on every call, newest first, because the stored
        // array keeps the newest number last. If reading fails partway, the entries read before
        // the failure remain.
        String history_numbers = PreferencesUtil.getString(getActivity(), "ui_v2_history_number", "");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(history_numbers)) {
            try {
                JSONArray jsonArray = new JSONArray(history_numbers);
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    list.add(jsonArray.getString(i));
                }
            } catch (Exception ignored) {
            }
        }
        // The adapter and its listeners are created once per view instance. A reused view only
        // gets a new item list, so the existing delete and click listeners keep using the same
        // adapter.
        if (list_history_account.getAdapter() == null) {
            final AccountHistoryAdapter adapter = new AccountHistoryAdapter(getActivity(), list);
            adapter.setItemClickListener(new AccountHistoryAdapter.ItemClickListener() {
                @Override
                public void onItemDelete(int position) {
                    String phoneNumber = adapter.getItems().get(position);
                    removeHistoryNumber(phoneNumber);
                    // The number is removed from preferences and from the adapter's list at the
                    // same position, then the list is redrawn.
                    adapter.getItems().remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            list_history_account.setAdapter(adapter);
            // Picking a number fills the field, puts the cursor at the end, and clicks the arrow
            // to collapse the list, which is open whenever an item can be tapped.
            list_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    edit_phone_number.setText(adapter.getItems().get(position));
                    edit_phone_number.setSelection(adapter.getItems().get(position).length());
                    img_extend_state.performClick();
                }
            });
        } else {
            ((AccountHistoryAdapter) list_history_account.getAdapter()).setItems(list);
        }
    }

    /**
     * Shows the cached agreement tip over the current screen. The listener receives "agree" or "no
     * agree", and both buttons close the tip first. Only agreeing changes img_agree_state: its tag
     * becomes true and it shows the checked image.
     */
    private void showAgreeTip(ImageView img_agree_state, UIDismissListener<String> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "login");
        BranelinSDKEvents.logCustomEvent("show_gx_tips", map);
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_agree_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName()), false);
        Button btn_no_agree = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_no_agree", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button button_agree = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_agree", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        // Each call attaches new listeners to the reused tip view, so the image view and listener
        // from the latest call are the ones updated.
        btn_no_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "login");
                BranelinSDKEvents.logCustomEvent("click_gx_refuse", map);
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_agree_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                if (listener != null) {
                    listener.onDismiss("no agree");
                }
            }
        });
        button_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "login");
                BranelinSDKEvents.logCustomEvent("click_gx_confirm", map);
                img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), true);
                img_agree_state.setImageResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_agree_tip", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                if (listener != null) {
                    listener.onDismiss("agree");
                }
            }
        });
        // The agreement and policy links in the tip open the same documents as on the login
        // screens, without closing the tip.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_user_agreement", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProtocol(0, 0xFF000000);
            }
        });
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_privacy_policy", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyProtocol(0, 0xFF000000);
            }
        });
    }

    /**
     * Precondition: the caller has already set the boolean tag keyed by the img_password_visible
     * id, because unboxing a null tag would throw. Each call flips the tag, the icon and the input
     * type together, so the three stay in step.
     */
    private void togglePasswordVisible(ImageView imageView, EditText editText) {
        boolean isVisible = (boolean) imageView.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        isVisible = !isVisible;
        imageView.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()), isVisible);
        imageView.setImageResource(isVisible ?
                AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_password_visible", "drawable", AndroidXUtils.getCurrApplication().getPackageName()) :
                AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_password_hide", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
        // The visible-password variation shows plain text, and the password variation masks it
        // again. Both keep the class as text.
        editText.setInputType(isVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Setting a new input type can move the cursor, so it is placed back at the end of the
        // text.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Removes the first stored copy of the number. When the array becomes empty it stores an empty
     * string instead of "[]", so readers that check for emptiness skip parsing. An unreadable
     * stored value is left unchanged.
     */
    private void removeHistoryNumber(String phoneNumber) {
        String history_numbers = PreferencesUtil.getString(getActivity(), "ui_v2_history_number", "");
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(history_numbers)) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(history_numbers);
            } catch (Exception ignored) {
            }
        }
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.length() > 0) {
            int index = -1;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    if (jsonArray.getString(i).equals(phoneNumber)) {
                        index = i;
                        break;
                    }
                } catch (Exception ignore) {
                }
            }
            if (index != -1) {
                jsonArray.remove(index);
            }
        }
        if (jsonArray.length() == 0) {
            PreferencesUtil.putString(getActivity(), "ui_v2_history_number", "");
        } else {
            PreferencesUtil.putString(getActivity(), "ui_v2_history_number", jsonArray.toString());
        }
    }

    /**
     * Returns true after showing a specific toast for server codes 5001, 5022 and 5003, which
     * callers treat as already handled. Any other error, including any non-server domain, returns
     * false, and the caller shows its own message.
     */
    private boolean interceptSDKErrorTip(BranelinSDKError error) {
        LogUtil.d("BaseView", "interceptSDKErrorTip->error:" + error);
        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            if (5001 == error.getDomainCode()) {
                ToastUtil.center("验证码错误", getActivity());
                return true;
            }
            if (5022 == error.getDomainCode()) {
                ToastUtil.center("验证码发送过于频繁", getActivity());
                return true;
            }
            if (5003 == error.getDomainCode()) {
                ToastUtil.center("账号不存在", getActivity());
                return true;
            }
        }
        return false;
    }

    private String getLinkedMobileAccountId() {
        // Walks from the current token to its linked accounts and then to the Mobile entry. Null
        // at any level gives null.
        BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
        if (accessToken == null) {
            return null;
        }
        BranelinSDKLinkedAccount linkedAccount = accessToken.getLinkedAccount();
        if (linkedAccount == null) {
            return null;
        }
        BranelinSDKThirdPartyAccount thirdPartyAccount = linkedAccount.getAccountWithType(BranelinSDKAccountType.Mobile);
        if (thirdPartyAccount == null) {
            return null;
        }
        return thirdPartyAccount.getId();
    }

    // ----------------------- 手机验证码登录 -------------------------------------
    private void showPhoneLogin(boolean forcePost) {
        // Logs the phone-login show event with the Mobile account type name, then shows the
        // phone-code screen, fresh or reused depending on forcePost.
        Map<String, String> map = new HashMap<>();
        map.put("type", BranelinSDKAccountType.Mobile.getName());
        BranelinSDKEvents.logCustomEvent("show_login", map);
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_phone_login", "layout", AndroidXUtils.getCurrApplication().getPackageName()), forcePost);

        EditText edit_phone_number = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_agree_state = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_user_agreement = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_user_agreement", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_privacy_policy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_privacy_policy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_custom_service = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        LinearLayout layout_privacy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_privacy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        LinearLayout layout_other_login = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_other_login", "id", AndroidXUtils.getCurrApplication().getPackageName()));

        // Here the text is replaced by a fixed underlined label, unlike underlineText, which keeps
        // the layout's own text.
        SpannableString spannableString = new SpannableString("联系客服");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tv_custom_service.setText(spannableString);
        tv_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("mobile");
            }
        });
        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProtocol(0, 0xFF000000);
            }
        });
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyProtocol(0, 0xFF000000);
            }
        });
        // Initialized only when missing, so a reused view keeps the agreement choice the user
        // already made.
        if (img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = (boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                isChecked = !isChecked;
                img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), isChecked);
                img_agree_state.setImageResource(isChecked ?
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()) :
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_un_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
            }
        });
        // Order: validate the number, hide the keyboard, require the agreement, then request a
        // code. A declined or missing agreement shows the tip and stops, and the user must tap
        // again.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_phone_login", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                ViewUtil.hideKeyboard(getActivity());
                if (!(boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()))) {
                    showAgreeTip(img_agree_state, null);
                    return;
                }
                BranelinSDKEvents.logCustomEvent("click_mobile_login", null);
                addLoadingView(getActivity());
                fetchMobileAuthCode(phoneNumber, new UICommonListener<String, BranelinSDKError>() {
                    @Override
                    public void failed(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (interceptSDKErrorTip(error)) {
                            return;
                        }
                        SDKErrorToast(error);
                    }

                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        // The phone screen is removed only after the code is sent. On failure the
                        // user stays here with the number still typed.
                        removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_phone_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                        ToastUtil.center("验证码发送成功", getActivity());
                        showVerifyCodeView(phoneNumber);
                    }
                }, false);
            }
        });
        // Other login methods closes this screen and opens password login fresh, so the last saved
        // number is filled in.
        layout_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_phone_login", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                BranelinSDKEvents.logCustomEvent("click_account", null);
                showAccountPasswordLogin(true);
            }
        });
    }

    //----------------- 注册 ------------------------------------------------------

    private void refreshRegisterButton(View view) {
        // Colours the register button as ready only when all four checks pass silently: phone,
        // non-blank code, password rules and agreement. It changes only the background; the submit
        // handler validates again on its own. It unboxes the agreement tag that showRegisterView
        // sets.
        EditText edit_phone_number = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_verify_code = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_set_password = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_set_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_agree_state = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        Button btn_register = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_register", "id", AndroidXUtils.getCurrApplication().getPackageName()));

        String phoneNumber = edit_phone_number.getText().toString().trim();
        String verifyCode = edit_verify_code.getText().toString().trim();
        String setPassword = edit_set_password.getText().toString();
        boolean isAgree = (boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));

        // The checks are chained with &&, so evaluation stops at the first failure and the later
        // checks are not run.
        if (validatePhoneNumber(phoneNumber, false) && validateVerifyCode(verifyCode, false) && validatePassword(setPassword, false) && isAgree) {
            btn_register.setBackgroundResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_one_key_btn_login", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
        } else {
            btn_register.setBackgroundResource(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_account_register_btn_bg", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
        }
    }

    /**
     * The register screen is inflated fresh, so its fields, tags and watchers are new each time.
     * Pending what-2 ticks are dropped after the new view has replaced the cache entry, so an
     * earlier countdown cannot drive the new send button.
     */
    private void showRegisterView() {
        BranelinSDKEvents.logCustomEvent("show_register", null);
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_register", "layout", AndroidXUtils.getCurrApplication().getPackageName()), true);
        countdownHandler.removeMessages(2);

        EditText edit_phone_number = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_phone_number", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_verify_code = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_agree_state = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        LinearLayout layout_privacy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_privacy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_user_agreement = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_user_agreement", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        TextView tv_privacy_policy = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_privacy_policy", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        EditText edit_set_password = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("edit_set_password", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        ImageView img_password_visible = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()));

        // All three inputs repaint the register button after every edit. The agreement tag is set
        // before this method returns, so it is in place before any of them can fire.
        edit_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRegisterButton(view);
            }
        });

        edit_verify_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRegisterButton(view);
            }
        });

        edit_set_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRegisterButton(view);
            }
        });

        tv_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProtocol(0, 0xFF000000);
            }
        });
        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyProtocol(0, 0xFF000000);
            }
        });
        // A fresh inflation never has the tag, so the agreement always starts unticked here.
        if (img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        // Toggling the agreement also repaints the button, because the agreement is one of its
        // four conditions.
        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = (boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                isChecked = !isChecked;
                img_agree_state.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()), isChecked);
                img_agree_state.setImageResource(isChecked ?
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()) :
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_login_un_checked", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
                refreshRegisterButton(view);
            }
        });
        // Back goes to the cached password-login view with whatever was typed there.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_back", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_register", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                showAccountPasswordLogin(false);
            }
        });
        TextView tv_custom_service = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        underlineText(tv_custom_service);
        tv_custom_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("register");
            }
        });
        // Works like the reset screen's send button, but logs source "register" and drives the
        // countdown with what-2 messages.
        TextView tv_send_verify_code = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_send_verify_code", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        tv_send_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                logGetCodeClick("register");
                addLoadingView(getActivity());
                fetchMobileAuthCode(phoneNumber, new UICommonListener<String, BranelinSDKError>() {
                    @Override
                    public void failed(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        if (interceptSDKErrorTip(error)) {
                            return;
                        }
                        SDKErrorToast(error);
                    }

                    @Override
                    public void success(String data) {
                        removeLoadingView(getActivity());
                        ToastUtil.center("验证码发送成功", getActivity());
                        tv_send_verify_code.setEnabled(false);
                        tv_send_verify_code.setText(String.format(Locale.getDefault(), "%ds重新发送", 60));
                        Message message = Message.obtain();
                        message.what = 2;
                        message.obj = 59;
                        // 59 is the first tick value one second after the label shows 60.
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                }, false);
            }
        });
        // The visibility flag starts false, so the new password is masked until the eye icon is
        // tapped.
        if (img_password_visible.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName())) == null) {
            img_password_visible.setTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_password_visible", "id", AndroidXUtils.getCurrApplication().getPackageName()), false);
        }
        img_password_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisible(img_password_visible, edit_set_password);
            }
        });
        // Submission checks phone, code and password in order with toasts. Without the agreement
        // it shows the tip, and accepting only repaints the button, so the user must tap register
        // again.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("btn_register", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = edit_phone_number.getText().toString().trim();
                String verifyCode = edit_verify_code.getText().toString().trim();
                String setPassword = edit_set_password.getText().toString();
                if (!checkPhoneNumber(phoneNumber)) {
                    return;
                }
                if (!checkVerifyCode(verifyCode)) {
                    return;
                }
                if (!validatePasswordWithToast(setPassword)) {
                    return;
                }
                if (!(boolean) img_agree_state.getTag(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_agree_state", "id", AndroidXUtils.getCurrApplication().getPackageName()))) {
                    showAgreeTip(img_agree_state, new UIDismissListener<String>() {
                        @Override
                        public void onDismiss(String agreeString) {
                            if ("agree".equals(agreeString)) {
                                refreshRegisterButton(view);
                            }
                        }
                    });
                    return;
                }
                // The register event is logged with result "succ" when the request is sent, before
                // any server reply.
                needUserVerify = ActiveCodeManager.getInstance().isNeedUserVerify();
                Map<String, String> map = new HashMap<>();
                map.put("type", "phone");
                map.put("result", "succ");
                BranelinSDKEvents.logCustomEvent("click_register_submit", map);
                ViewUtil.hideKeyboard(getActivity());
                addLoadingView(getActivity());
                // register receives the phone number, password, a fixed true, the SMS code, the
                // verify flag and no active code. Its result follows the same verify, popup and
                // listener path as the logins.
                register(phoneNumber, setPassword, true, verifyCode, needUserVerify, null, new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
                    @Override
                    public void success(BranelinSDKUILoginAccessToken data) {
                        // The retry gets the password the user set, not the SMS code.
                        if (handleNeedVerify(data, this, false, setPassword, false)) {
                            return;
                        }
                        // On a final success this screen is removed before loginListener is told,
                        // or before the popup opens.
                        removeLoadingView(getActivity());
                        removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_register", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                        if (data.isNewAccount() && data.getShowActiveOK() == 1) {
                            new VerifySuccessPopup(getActivity(), new BasePopup.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (loginListener != null) {
                                        loginListener.success(data);
                                    }
                                }
                            }).show();
                        } else {
                            if (loginListener != null) {
                                loginListener.success(data);
                            }
                        }
                    }

                    @Override
                    public void failed(BranelinSDKError error) {
                        // Failures are handled as in password login: active-code tips for known
                        // codes, and the generic toast otherwise.
                        removeLoadingView(getActivity());
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            int code = error.getDomainCode();
                            String errorMsg = getActiveCodeErrorText(code);
                            if (errorMsg != null && !TextUtils.isEmpty(errorMsg)) {
                                showActiveCodeFailedTip(code, errorMsg, null);
                                return;
                            }
                        }
                        SDKErrorToast(error);
                    }
                });
            }
        });
    }

    /**
     * Called when an activity resumes. The override adds an underline to the customer-service text
     * on the one-key page, which is drawn from the layout set in configOneKeyLoginUI.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // The page is recognized only by its fully qualified class name, compared with equals.
        if (activity.getClass().getName().equals("com.mobile.auth.gatewayauth.LoginAuthActivity")) {
            TextView tv = activity.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("contact_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            underlineText(tv);
        }
    }

    /**
     * The anonymous listeners here hold a reference to this helper. Dropping the listeners and
     * clearing the static MobileUIConfig callbacks stops the statics from keeping the helper
     * reachable after it is destroyed.
     */
    @Override
    public void onDestroyed() {
        super.onDestroyed();
        loginListener = null;
        accountCenterListener = null;
        MobileUIConfig.AuthRegisterXmlConfigMap.clear();
        MobileUIConfig.uiClickListener = null;
    }

    @Override
    public void showGuidPageView() {
        GuidViewManager.getInstance().show(this);
    }

    /**
     * A null listener keeps the one set earlier. Without a current token it goes straight to
     * one-key login. With a token it verifies the session first and falls back to one-key login if
     * verification fails. The loading view added here is removed by whichever path finishes.
     */
    @Override
    public void showLoginView(boolean logoutEnable, UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) {
        if (listener != null) {
            loginListener = listener;
        }
        BranelinSDKEvents.logCustomEvent("sdk_login_activate", null);
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        addLoadingView(getActivity());
        if (token == null) {
            startOneKeyLogin();
        } else {
            BranelinSDKLoginManager.getInstance().verifySessionToken(getActivity(), token.getSessionToken(), new BranelinSDKCallback<String>() {
                @Override
                public void failure(BranelinSDKError error) {
                    removeLoadingView(getActivity());
                    startOneKeyLogin();
                }

                @Override
                public void success(String data) {
                    removeLoadingView(getActivity());
                    if (loginListener != null) {
                        // A valid session returns the existing token, converted with account type
                        // Mobile, without showing any login screen.
                        loginListener.success(BranelinSDKUILoginAccessToken.sdkInfo2AccessToke(token, BranelinSDKAccountType.Mobile, getActivity()));
                    }
                }
            }, true);
        }
    }

    /**
     * Ignores null, so a listener that was set earlier cannot be cleared through this method.
     */
    @Override
    public void setAccountCenterListener(AccentCenterViewListener listener) {
        if (listener != null) {
            this.accountCenterListener = listener;
        }
    }

    /**
     * Shows the center at once with the password title taken from the locally stored flag. A
     * background request refreshes has_password, and the second runnable then updates the title if
     * the center view is still cached and attached. This method also replaces
     * accountCenterListener, even with null.
     */
    @Override
    public void showAccountCenter(AccentCenterViewListener listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkAccountInfoRequest request = UrlManager.getAccountRetrofit().create(LinkAccountInfoRequest.class);
                    // Any failure in the request, the parsing, or reading a current token is
                    // swallowed, and the stored flag keeps its previous value.
                    String data = ((SDKServerRespone) request.linkAccountInfo(HeaderManager.getInstance().getHeadersMap(), "").execute().body()).getData();
                    JSONObject jsonObject = new JSONObject(data);
                    boolean has_password = jsonObject.optBoolean("has_password");
                    // The flag is stored per account under the account id followed by
                    // "_has_password". The center title and the set-password link both read it.
                    PreferencesUtil.putBoolean(ApplicationContextHolder.get(), BranelinSDKAccessToken.currentAccessToken().getAccountID() + "_has_password", has_password);
                } catch (Exception ignored) {
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                View view = viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_center", "layout", AndroidXUtils.getCurrApplication().getPackageName()));
                if (view == null) {
                    return;
                }
                if (!view.isAttachedToWindow()) {
                    return;
                }
                BranelinSDKAccessToken accessToken = BranelinSDKAccessToken.currentAccessToken();
                // A missing token, or a flag that was never stored, counts as no password, and the
                // title then offers to set one.
                boolean hasPassword = accessToken != null && PreferencesUtil.getBoolean(ApplicationContextHolder.get(), accessToken.getAccountID() + "_has_password");
                TextView tv_password_title = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_password_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                tv_password_title.setText(hasPassword ? "重置密码" : "设置密码");
            }
        }, true);
        BranelinSDKEvents.logCustomEvent("show_center", null);
        accountCenterListener = listener;
        View view = showView(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_center", "layout", AndroidXUtils.getCurrApplication().getPackageName()), false);
        BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
        boolean hasPassword = token != null && PreferencesUtil.getBoolean(ApplicationContextHolder.get(), token.getAccountID() + "_has_password");
        TextView tv_password_title = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_password_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        tv_password_title.setText(hasPassword ? "重置密码" : "设置密码");
        TextView tv_account_id = view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_account_id", "id", AndroidXUtils.getCurrApplication().getPackageName()));
        String linkedAccountId = getLinkedMobileAccountId();
        String accountId;
        // Masks the linked id like maskPhoneNumber does, first three and last four characters. A
        // null id is shown as given by the format.
        if (linkedAccountId != null && linkedAccountId.length() > 4) {
            accountId = linkedAccountId.substring(0, 3) + "****" + linkedAccountId.substring(linkedAccountId.length() - 4);
        } else {
            accountId = linkedAccountId;
        }
        tv_account_id.setText(String.format(Locale.getDefault(), "星河账号：%1$s", accountId));
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_close", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "succ");
                BranelinSDKEvents.logCustomEvent("close_center", map);
                removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_center", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
            }
        });
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_custom_service", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCustomerService("center");
            }
        });
        // Switching logs out first. On success it logs both close and switch events, opens a fresh
        // phone-login screen and then notifies the listener. On failure the center stays open with
        // a toast.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_switch_account", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoadingView(getActivity());
                BranelinSDKLoginManager.getInstance().logout(getActivity(), new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        removeLoadingView(getActivity());
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "succ");
                        BranelinSDKEvents.logCustomEvent("close_center", map);
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("type", "succ");
                        BranelinSDKEvents.logCustomEvent("click_switch_account", map1);
                        removeView(viewCache.get(AndroidXUtils.getCurrApplication().getResources().getIdentifier("zhutian_view_account_center", "layout", AndroidXUtils.getCurrApplication().getPackageName())));
                        showPhoneLogin(true);
                        if (accountCenterListener != null) {
                            accountCenterListener.switchSuccessful();
                        }
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        removeLoadingView(getActivity());
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "fail");
                        BranelinSDKEvents.logCustomEvent("click_switch_account", map);
                        ToastUtil.center("切换账号失败，请重启游戏试试", getActivity());
                    }
                });
            }
        });
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_user_agreement", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserProtocol(0, 0xFF000000);
            }
        });
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("img_privacy_policy", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyProtocol(0, 0xFF000000);
            }
        });
        // The center is removed before the reset screen opens. The title repeats the stored
        // has_password choice, and the phone field is locked to the linked number.
        view.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("layout_set_password", "id", AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranelinSDKEvents.logCustomEvent("click_reset_password", null);
                removeView(view);
                String title = PreferencesUtil.getBoolean(ApplicationContextHolder.get(), BranelinSDKAccessToken.currentAccessToken().getAccountID() + "_has_password") ? "重置密码" : "设置密码";
                showFindPasswordView(title, "account_center");
            }
        });
    }

    /**
     * Creates the helper on first use, then starts a real-name check.
     */
    @Override
    public void showRealNameView() {
        if (realNameHelper == null) {
            realNameHelper = new RealNameDialogHelper(this);
        }
        realNameHelper.checkRealName();
    }

    /**
     * This overload only sets the callback on the helper and does not start a check.
     */
    @Override
    public void showRealNameView(final UICommonListener<Object, RealNameUIManager.ResultRealName> realNameListener) {
        if (realNameHelper == null) {
            realNameHelper = new RealNameDialogHelper(this);
        }
        realNameHelper.setCallbackListener(realNameListener);
    }


    // Static accessors for the listener classes of this package, which reach the private methods
    // through them.
    static boolean validatePasswordWithToast(BaseViewUIHelper helper, String password) {
        // Same rules and toasts as validatePassword with toast on.
        return helper.validatePasswordWithToast(password);
    }

    static void showAgreeTip(BaseViewUIHelper helper, ImageView img_agree_state, UIDismissListener<String> listener) {
        helper.showAgreeTip(img_agree_state, listener);
    }

    static void saveHistoryNumber(BaseViewUIHelper helper, String phoneNumber) {
        // Moves the number to the newest end of the stored history, as the instance method does.
        helper.saveHistoryNumber(phoneNumber);
    }

    static String getActiveCodeErrorText(BaseViewUIHelper helper, int code) {
        // Returns an empty string for codes that are not active-code errors, as the instance
        // method does.
        return helper.getActiveCodeErrorText(code);
    }

    static void refreshRegisterButton(BaseViewUIHelper helper, View view) {
        // Repaints only the button of the register view that is passed in.
        helper.refreshRegisterButton(view);
    }

    static void showAccountPasswordLogin(BaseViewUIHelper helper, boolean forcePost) {
        // forcePost again controls both fresh inflation and filling in the last phone number.
        helper.showAccountPasswordLogin(forcePost);
    }

    static boolean interceptSDKErrorTip(BaseViewUIHelper helper, BranelinSDKError error) {
        // Returns true when a specific toast has been shown, so the caller should skip its generic
        // error message.
        return helper.interceptSDKErrorTip(error);
    }

}
