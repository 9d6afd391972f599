/*
 * Wraps a push client behind a lazily created singleton, and init, setOnPushInitCallback,
 * bindAccounts and addLocalNotification each do nothing (or return false) unless the boolean SDK
 * config "enable_start_push" is true, with false as its default. init starts the client and
 * forwards its answer to whatever OnPushInitCallback is stored when that answer arrives, so
 * setOnPushInitCallback must run before then. bindAccounts turns typed account ids into integer
 * codes for the client, and addLocalNotification validates a message and hands it to
 * LocalNotificationReceiver as a timed alarm. Client failures are rewrapped as BranelinSDKError in
 * domain "SDKErrorDomainSDKServer".
 */
package com.branelin.sdk.push;

import android.content.Context;
import android.util.Log;

import com.IPublic;
import com.jodo.push.core.JodoInitCallback;
import com.jodo.push.core.JodoOperateCallback;
import com.jodo.push.core.JodoPushClient;
import com.jodo.push.core.JodoPushError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BranelinSDKPushManager implements IPublic {
    /**
     * Read when init's answer arrives, not captured when init is called; while null, that answer
     * is dropped.
     */
    private OnPushInitCallback callback;
    private boolean hadInitCallback;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * builds the single instance exactly once, even with concurrent callers.
     */
    private static class Instance {
        static BranelinSDKPushManager instance = new BranelinSDKPushManager();
    }

    private BranelinSDKPushManager() {
    }

    public static BranelinSDKPushManager getInstance() {
        return Instance.instance;
    }

    public void init(Context context) {
        if (!SDKConfigManager.getBooleanngConfig("enable_start_push", false, context)) {
            return;
        }
        LogUtil.i("JD Push---start init push.");
        String gameId = SDKConfigManager.getStringConfig("game_id", context);
        // Client debug logging is on only when LogUtil reports log level 0.
        JodoPushClient.enableDebugLog(LogUtil.getLogLevel() == 0);
        // The client gets the "game_id" string from SDK config and the value returned by
        // Puid.getPuid; its callback runs later, so the result reaches the caller only through the
        // callback field.
        JodoPushClient.init(context, gameId, Puid.getPuid(context), new JodoInitCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d("TestPush", "推送初始化->s:" + s);
                if (BranelinSDKPushManager.this.callback != null) {
                    BranelinSDKPushManager.this.callback.onSuccess(s);
                }
            }

            @Override
            public void onFail(JodoPushError e) {
                if (BranelinSDKPushManager.this.callback != null) {
                    // The client's own error code and message are kept as the domain code and
                    // message under SDK code 10070.
                    BranelinSDKPushManager.this.callback.onFail(BranelinSDKError.newBuilder(10070).setClientMessage("register push fail").setDomainCode(e.getErrorCode()).setDomainMessage(e.getErrorMessage()).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
        });
    }

    /**
     * Unlike the setter, this is not gated by config, so it always clears the field and later init
     * answers are dropped.
     */
    public void removeOnPushInitCallback() {
        this.callback = null;
    }

    /**
     * When push is disabled the stored callback is left as it was, so an earlier one stays in
     * place.
     */
    public void setOnPushInitCallback(Context context, OnPushInitCallback callback) {
        if (!SDKConfigManager.getBooleanngConfig("enable_start_push", false, context)) {
            return;
        }
        this.callback = callback;
    }

    public void bindAccounts(Context context, Map<AccountType, String> map, final OnBindAccountsCallback callback) {
        // When push is disabled this returns without calling the callback, so the caller never
        // hears back.
        if (!SDKConfigManager.getBooleanngConfig("enable_start_push", false, context)) {
            return;
        }
        // The accounts are bound by their type codes, and the library's answer is passed on (a
        // failure as error 10071, like 10070 for init).
        Map<Integer, String> accounts = new HashMap<>();
        // Keys must be non-null, since getKey().getValue() is called on each; every constant has a
        // distinct code, so no entry overwrites another (EMAIL becomes 1005).
        for (Map.Entry<AccountType, String> entry : map.entrySet()) {
            accounts.put(entry.getKey().getValue(), entry.getValue());
        }
        JodoPushClient.bindAccounts(accounts, new JodoOperateCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(JodoPushError e) {
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(10071).setClientMessage("bind accounts fail").setDomainCode(e.getErrorCode()).setDomainMessage(e.getErrorMessage()).setErrorDomain("SDKErrorDomainSDKServer").build());
                }
            }
        });
    }

    /**
     * Returns false if push is disabled, any of title/date/hour/min is blank, or hour/min is not
     * an integer (or the date is not yyyy-MM-dd). Out-of-range values are clamped in place on
     * msg: hour "25" becomes "23", minute "-3" becomes "00". In-range values keep their text, so
     * "7" stays "7".
     */
    public boolean addLocalNotification(Context context, BranelinSDKLocalMsg msg) {
        if (!SDKConfigManager.getBooleanngConfig("enable_start_push", false, context)) {
            return false;
        }
        if (!StringUtil.isBlank(msg.getTitle()) && !StringUtil.isBlank(msg.getDate()) && !StringUtil.isBlank(msg.getHour()) && !StringUtil.isBlank(msg.getMin())) {
            try {
                // clamp hour and minute into valid ranges
                int hour = Integer.valueOf(msg.getHour());
                if (hour < 0) {
                    msg.setHour("00");
                } else if (hour > 23) {
                    msg.setHour("23");
                }

                int min = Integer.valueOf(msg.getMin());
                if (min < 0) {
                    msg.setMin("00");
                } else if (min > 59) {
                    msg.setMin("59");
                }
                // The message is set as an alarm at the (clamped) local time;
                // LocalNotificationReceiver shows it then.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                format.setLenient(false);
                // Hour and minute text are parsed again, so "07" becomes 7 and a clamped "00"
                // becomes 0; with lenient parsing off, a date such as month 13 throws
                // ParseException and the method returns false.
                Date triggerTime = format.parse(msg.getDate() + " " + Integer.valueOf(msg.getHour()) + ":" + Integer.valueOf(msg.getMin()));
                LocalNotificationReceiver.schedule(context, msg, triggerTime.getTime());
                return true;
            } catch (NumberFormatException | ParseException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public interface OnBindAccountsCallback extends IPublic {
        void onSuccess();

        void onFail(BranelinSDKError error);
    }

    public interface OnPushInitCallback extends IPublic {
        void onSuccess(String result);

        void onFail(BranelinSDKError error);
    }

    public static enum AccountType implements IPublic {
        UNKNOWN(0),
        CUSTOM(1),
        TAID(989),
        QIMEI(990),
        QQ(991),
        QQMD5(992),
        IDFA(993),
        IDFMD5(994),
        MAC(995),
        MACMDS(996),
        OAID(997),
        OAIDMD5(998),
        UNIONID(999),
        IMEI(1000),
        IMEIMD5(1001),
        PHONE_NUMBER(1002),
        WX_OPEN_ID(1003),
        QQ_OPEN_ID(1004),
        EMAIL(1005),
        SINA_WEIBO(1006),
        ALIPAY(1007),
        TAOBAO(1008),
        DOUBAN(1009),
        FACEBOOK(1010),
        TWITTER(1011),
        GOOGLE(1012),
        BAIDU(1013),
        JINGDONG(1014),
        LINKEDIN(1015);

        private int value;

        private AccountType(int value) {
            this.value = value;
        }

        /**
         * The integer code that bindAccounts sends in place of the enum constant.
         */
        public int getValue() {
            return this.value;
        }
    }
}
