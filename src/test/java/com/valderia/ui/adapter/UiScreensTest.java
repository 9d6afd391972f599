package com.valderia.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.testsupport.SdkTestBase;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.valderia.ui.BranelinSDKUILoginAccessToken;
import com.valderia.ui.BranelinSDKUIManager;
import com.valderia.ui.inner.RealNameUIManager;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.UICommonListener;

import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.standin.BackendStandIn;
import com.branelin.standin.UiEndpoints;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK screens, driven as a player does, from getBaseView(activity).
 */
public class UiScreensTest extends SdkTestBase {
    static final AtomicInteger numbers = new AtomicInteger(100);

    BaseViewUIHelper ui;
    final AtomicReference<BranelinSDKUILoginAccessToken> token = new AtomicReference<>();
    final UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener = new UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError>() {
        @Override
        public void success(BranelinSDKUILoginAccessToken data) {
            token.set(data);
        }

        @Override
        public void failed(BranelinSDKError error) {
        }
    };

    @Before
    public void openLogin() {
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        await(() -> BranelinSDKAccessToken.currentAccessToken() == null);
        ui = (BaseViewUIHelper) BranelinSDKUIManager.getInstance().getBaseView(activity);
        ui.showLoginView(true, listener);
        await(() -> shown("zhutian_view_phone_login") != null);
    }

    static String phone() {
        return "138" + String.format("%08d", numbers.incrementAndGet());
    }

    static int res(String name, String type) {
        return activityRes().getIdentifier(name, type, "com.brideria.adv.gngz");
    }

    static android.content.res.Resources activityRes() {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources();
    }

    /** The screen of the layout when it is on screen, else null. */
    View shown(String layout) {
        View v = ui.viewCache.get(res(layout, "layout"));
        return v != null && v.isAttachedToWindow() ? v : null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T in(View screen, String id) {
        return (T) screen.findViewById(res(id, "id"));
    }

    static void type(View screen, String id, String text) {
        ((EditText) in(screen, id)).setText(text);
    }

    static void tap(View screen, String id) {
        in(screen, id).performClick();
    }

    /** The SMS code the backend sent to the phone. */
    String smsCode(String phone) {
        return com.branelin.standin.AccountEndpoints.of(backend).smsCodes.get(phone);
    }

    /** From the phone screen to the code screen for the phone; returns the SMS code the backend sent. */
    String toCodeScreen(String phone) {
        View login = shown("zhutian_view_phone_login");
        type(login, "edit_phone_number", phone);
        tap(login, "layout_privacy");
        tap(login, "btn_phone_login");
        await(() -> shown("zhutian_view_verify_code") != null);
        return smsCode(phone);
    }

    /** Phone + SMS code login on the phone screen; returns once the listener has the token. */
    BranelinSDKUILoginAccessToken loginWithSms(String phone) {
        String code = toCodeScreen(phone);
        type(shown("zhutian_view_verify_code"), "edit_verify_code", code);
        await(() -> token.get() != null);
        return token.get();
    }

    /** Signs the player out and opens the login screens again, on the password screen, which it returns. */
    View signOutToPasswordScreen() {
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        token.set(null);
        ui.showLoginView(true, listener);
        await(() -> shown("zhutian_view_phone_login") != null);
        tap(shown("zhutian_view_phone_login"), "layout_other_login");
        return shown("zhutian_view_account_password_login");
    }

    /** Phone + password login on the password screen. */
    static void logInWithPassword(View pwd, String phone, String password) {
        type(pwd, "edit_phone_number", phone);
        type(pwd, "edit_password", password);
        tap(pwd, "layout_privacy");
        tap(pwd, "btn_account_login");
    }

    /** The text of the latest toast with the SDK's own view, else null. */
    static String toastText() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? null : ((TextView) t.getView().findViewById(res("text", "id"))).getText().toString();
    }

    @Test
    public void oneKeyLoginFailsAndFallsBackToThePhoneScreen() {
        assertTrue(PhoneNumberAuthHelper.tokenRequests.get() > 0);
        assertEquals("一键登录无法使用，已为您切换账号登录", ShadowToast.getTextOfLatestToast());
        assertNull(token.get());
    }

    @Test
    public void phoneAndSmsCodeLoginGivesTheListenerTheToken() {
        String phone = phone();
        BranelinSDKUILoginAccessToken t = loginWithSms(phone);
        assertEquals(BranelinSDKAccessToken.currentAccessToken().getSessionToken(), t.getSessionToken());
        assertNull(shown("zhutian_view_verify_code"));
        assertEquals(phone, backend.last("account/login").body.optJSONObject("login_params").optString("mobile"));
    }

    @Test
    public void wrongSmsCodeShowsTheClientsMessage() {
        String code = toCodeScreen(phone());
        type(shown("zhutian_view_verify_code"), "edit_verify_code", code.substring(0, code.length() - 1) + (code.endsWith("1") ? "2" : "1"));
        await(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(token.get());
    }

    @Test
    public void emptyPhoneShowsTheScreensOwnMessage() {
        tap(shown("zhutian_view_phone_login"), "btn_phone_login");
        await(() -> true);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shown("zhutian_view_verify_code"));
    }

    @Test
    public void loginWithoutAgreementShowsTheAgreeTipFirst() {
        View login = shown("zhutian_view_phone_login");
        type(login, "edit_phone_number", phone());
        tap(login, "btn_phone_login");
        View tip = shown("zhutian_view_agree_tip");
        assertNotNull(tip);
        tap(tip, "btn_agree");
        assertNull(shown("zhutian_view_agree_tip"));
        tap(login, "btn_phone_login");
        await(() -> shown("zhutian_view_verify_code") != null);
        assertNotNull(shown("zhutian_view_verify_code"));
    }

    /** Register sets the typed password (not the SMS code), and phone + password logs in with it. */
    @Test
    public void registerThenLogInWithThePassword() {
        String phone = phone();
        tap(shown("zhutian_view_phone_login"), "layout_other_login");
        tap(shown("zhutian_view_account_password_login"), "tv_register_account");
        View reg = shown("zhutian_view_account_register");
        type(reg, "edit_phone_number", phone);
        tap(reg, "tv_send_verify_code");
        await(() -> !((TextView) in(reg, "tv_send_verify_code")).isEnabled());
        type(reg, "edit_verify_code", smsCode(phone));
        type(reg, "edit_set_password", "abc123");
        tap(reg, "layout_privacy");
        tap(reg, "btn_register");
        await(() -> token.get() != null);
        assertNotNull(token.get());
        assertNull(shown("zhutian_view_account_register"));

        logInWithPassword(signOutToPasswordScreen(), phone, "abc123");
        await(() -> token.get() != null);
        assertNotNull(token.get());
        assertEquals("MOBILE_PASSWORD_AUTH", backend.last("account/login").body.optString("authorize_type"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        String phone = phone();
        loginWithSms(phone);
        logInWithPassword(signOutToPasswordScreen(), phone, "nopass1");
        await(() -> "wrong password".equals(toastText()));
        assertNull(token.get());
        assertNotNull(shown("zhutian_view_account_password_login"));
        assertEquals("wrong password", toastText());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        String phone = phone();
        loginWithSms(phone);
        signOutToPasswordScreen();
        tap(shown("zhutian_view_account_password_login"), "tv_forgot_password");
        View find = shown("zhutian_view_find_password");
        type(find, "edit_phone_number", phone);
        tap(find, "tv_send_verify_code");
        await(() -> !((TextView) in(find, "tv_send_verify_code")).isEnabled());
        type(find, "edit_verify_code", smsCode(phone));
        type(find, "edit_set_password", "new-pass1");
        tap(find, "btn_confirm");
        await(() -> shown("zhutian_view_find_password") == null);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        View pwd = shown("zhutian_view_account_password_login");
        assertEquals("", ((EditText) in(pwd, "edit_password")).getText().toString());
        logInWithPassword(pwd, phone, "new-pass1");
        await(() -> token.get() != null);
        assertNotNull(token.get());
    }

    @Test
    public void accountCenterSwitchesAccount() {
        loginWithSms(phone());
        AtomicBoolean switched = new AtomicBoolean();
        ui.showAccountCenter(new AccentCenterViewListener() {
            public void linkSuccessful(com.branelin.authcore.BranelinSDKAccountType type) { }
            public void switchSuccessful() { switched.set(true); }
            public void deleteSuccessful() { }
            public void onUnreadMessageNull() { }
            public void onUnreadMessageUpdate() { }
        });
        View center = shown("zhutian_view_account_center");
        assertTrue(((TextView) in(center, "tv_account_id")).getText().toString().contains("****"));
        tap(center, "layout_switch_account");
        await(switched::get);
        assertTrue(switched.get());
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        assertNull(shown("zhutian_view_account_center"));
        assertNotNull(shown("zhutian_view_phone_login"));
    }

    @Test
    public void realNameScreenSubmitsTheIdentity() throws Exception {
        loginWithSms(phone());
        AtomicReference<Object> entered = new AtomicReference<>();
        ui.showRealNameView(new UICommonListener<Object, RealNameUIManager.ResultRealName>() {
            public void success(Object data) { entered.set("entered"); }
            public void failed(RealNameUIManager.ResultRealName result) { entered.set(result); }
        });
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(res("et_name", "id")) != null);
        Dialog auth = ShadowDialog.getLatestDialog();
        auth.findViewById(res("iv_read", "id")).performClick();
        ((EditText) auth.findViewById(res("et_name", "id"))).setText("张 三");
        ((EditText) auth.findViewById(res("et_idnum", "id"))).setText("11010519900307123");
        auth.findViewById(res("btn_confirm_realName", "id")).performClick();
        assertEquals("填写信息有误", toastText());
        assertNull(backend.last("realname/idCardIdentify"));

        Thread.sleep(600); // the confirm button takes one tap in 500 ms
        ((EditText) auth.findViewById(res("et_idnum", "id"))).setText("110105199003071239");
        auth.findViewById(res("btn_confirm_realName", "id")).performClick();
        await(() -> !auth.isShowing());
        assertEquals("张三", backend.last("realname/idCardIdentify").body.optString("real_name"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activityRes().getString(res("realname_compelted", "string")), ((TextView) result.findViewById(res("tv_lower_hint", "id"))).getText().toString());
        result.findViewById(res("btn_confirm_lower", "id")).performClick();
        await(() -> "entered".equals(entered.get()));
        assertEquals("entered", entered.get());
    }

    @Test
    public void aPairTheServerRejectsAfterTheListenerIsGoneIsRefusedLocallyNextTime() throws Exception {
        loginWithSms(phone());
        ui.showRealNameView(new UICommonListener<Object, RealNameUIManager.ResultRealName>() {
            public void success(Object data) { }
            public void failed(RealNameUIManager.ResultRealName result) { }
        });
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(res("et_name", "id")) != null);
        Dialog auth = ShadowDialog.getLatestDialog();
        auth.findViewById(res("iv_read", "id")).performClick();
        ((EditText) auth.findViewById(res("et_name", "id"))).setText("李四");
        // the check character is wrong: the screen's pattern lets it through, the server does not
        ((EditText) auth.findViewById(res("et_idnum", "id"))).setText("110105199003071238");
        auth.findViewById(res("btn_confirm_realName", "id")).performClick();
        // the game lets go of the screen before the answer comes
        RealNameUIManager.getInstance().onDestroy();
        await(() -> "填写信息有误".equals(toastText()));
        assertEquals("填写信息有误", toastText());
        BackendStandIn.Request rejected = backend.last("realname/idCardIdentify");
        assertEquals("110105199003071238", rejected.body.optString("id_card_num"));

        Thread.sleep(600); // the confirm button takes one tap in 500 ms
        int toasts = ShadowToast.shownToastCount();
        auth.findViewById(res("btn_confirm_realName", "id")).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("填写信息有误", toastText());
        assertTrue(rejected == backend.last("realname/idCardIdentify"));
    }

    /** Turns the activation-code gate on or off for this distributor, as the online params do at init. */
    void gate(String activeCode, boolean popup) throws Exception {
        JSONObject item = new JSONObject().put("distributor", SDKConfigManager.getInstance().getFinalDistributor(activity))
                .put("activeCode", activeCode).put("isEnablePopup", popup);
        JSONObject config = new JSONObject().put("isEnable", true).put("distributorConfigList", new JSONArray().put(item));
        ActiveCodeManager.getInstance().init(new JSONObject().put("open_params", new JSONObject().put("activeCodeConfig", config)).toString(), activity);
    }

    @Test
    public void newPlayerBehindTheActivationGateEntersACode() throws Exception {
        UiEndpoints.of(backend).issue("GATE-2", null, 0, Long.MAX_VALUE / 2, true);
        gate("", true);
        try {
            String code = toCodeScreen(phone());
            type(shown("zhutian_view_verify_code"), "edit_verify_code", code);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(res("edit_active_code", "id")) != null);
            assertNull(token.get());
            Dialog popup = ShadowDialog.getLatestDialog();
            ((EditText) popup.findViewById(res("edit_active_code", "id"))).setText("GATE-2");
            popup.findViewById(res("btn_confirm", "id")).performClick();
            await(() -> ShadowDialog.getLatestDialog() != popup && ShadowDialog.getLatestDialog().findViewById(res("btn_confirm", "id")) != null);
            ShadowDialog.getLatestDialog().findViewById(res("btn_confirm", "id")).performClick();
            await(() -> token.get() != null);
            assertNotNull(token.get());
            assertEquals("GATE-2", backend.last("account/login").body.optString("active_code"));
        } finally {
            gate("", false);
        }
    }

    @Test
    public void aConfiguredCodeTheServerNeverIssuedKeepsANewPlayerOut() throws Exception {
        gate("NOT-ISSUED-9", false);
        try {
            String code = toCodeScreen(phone());
            type(shown("zhutian_view_verify_code"), "edit_verify_code", code);
            await(() -> shown("zhutian_view_active_code_failed_tip") != null);
            assertEquals(activityRes().getString(res("active_code_error", "string")),
                    ((TextView) in(shown("zhutian_view_active_code_failed_tip"), "tv_tip_content")).getText().toString());
            assertNull(token.get());
        } finally {
            gate("", false);
        }
    }

    /** Under the gate, register logs in again after the user check: with the typed password, not the SMS code. */
    @Test
    public void registerBehindTheActivationGateKeepsTheTypedPassword() throws Exception {
        UiEndpoints.of(backend).issue("GATE-1", null, 0, Long.MAX_VALUE / 2, true);
        gate("GATE-1", false);
        String phone = phone();
        try {
            tap(shown("zhutian_view_phone_login"), "layout_other_login");
            tap(shown("zhutian_view_account_password_login"), "tv_register_account");
            View reg = shown("zhutian_view_account_register");
            type(reg, "edit_phone_number", phone);
            tap(reg, "tv_send_verify_code");
            await(() -> !((TextView) in(reg, "tv_send_verify_code")).isEnabled());
            type(reg, "edit_verify_code", smsCode(phone));
            type(reg, "edit_set_password", "abc123");
            tap(reg, "layout_privacy");
            tap(reg, "btn_register");
            await(() -> token.get() != null);
            assertNotNull(backend.last("account/userVerify"));
            assertEquals("GATE-1", backend.last("account/login").body.optString("active_code"));
        } finally {
            gate("", false);
        }
        logInWithPassword(signOutToPasswordScreen(), phone, "abc123");
        await(() -> token.get() != null);
        assertNotNull(token.get());
    }
}
