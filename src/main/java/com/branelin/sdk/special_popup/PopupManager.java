package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.io.PreferencesUtil;

import java.util.Calendar;

import branelin.AndroidXUtils;

/**
 * The popups that stand between a payment and the store: the Japanese recharge-limit notice,
 * which asks the player's birthday once per account, and the reminder shown when the monthly
 * limit would be passed.
 */
public class PopupManager {

    private static final PopupManager instance = new PopupManager();

    public static PopupManager getInstance() {
        return instance;
    }

    private PopupManager() {
    }

    /**
     * Asks the birthday once per uid, keeps it (millis) under uid + "_jp_rechargeLimitAge" and marks
     * uid + "_isShowJPRechargeLimitPopup"; then tells the listener. When the birthday is already
     * known the listener is told at once.
     */
    public void showJPRechargeLimitPopup(Activity activity, BasePopup.OnDismissListener listener) {
        final String uid = BranelinSDKAccessToken.currentAccessToken().getUid();
        if (PreferencesUtil.containsKey(ApplicationContextHolder.get(), uid + "_isShowJPRechargeLimitPopup")) {
            listener.onDismiss();
            return;
        }
        new BasePopup(activity, listener) {
            @Override
            public int getPopupLayoutId() {
                return id("layout", "popup_jp_recharge_limit");
            }

            @Override
            public void initView(View contentView) {
                final DatePicker picker = contentView.findViewById(id("id", "dp_birthday"));
                contentView.findViewById(id("id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar birthday = Calendar.getInstance();
                        birthday.clear();
                        birthday.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        PreferencesUtil.putLong(ApplicationContextHolder.get(), uid + "_jp_rechargeLimitAge", birthday.getTimeInMillis());
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), uid + "_isShowJPRechargeLimitPopup", true);
                        dismiss();
                    }
                });
                contentView.findViewById(id("id", "btn_close")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }.show();
    }

    /**
     * Tells the player that this payment would pass the monthly limit for their age.
     */
    public void showRechargeLimitReminderPopup(Activity activity) {
        new BasePopup(activity, null) {
            @Override
            public int getPopupLayoutId() {
                return id("layout", "popup_recharge_limit_reminder");
            }

            @Override
            public void initView(View contentView) {
                contentView.findViewById(id("id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }.show();
    }

    private static int id(String type, String name) {
        return AndroidXUtils.getCurrApplication().getResources().getIdentifier(name, type, AndroidXUtils.getCurrApplication().getPackageName());
    }
}
