package com.branelin.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.testsupport.SdkTestBase;
import com.jodo.push.core.JodoPushClient;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Push started at init when the settings turn it on, accounts bound, local notifications
 * scheduled.
 */
public class PushTest extends SdkTestBase {
    private final BranelinSDKPushManager push = BranelinSDKPushManager.getInstance();

    @Before
    public void pushOn() throws Exception {
        JodoPushClient.resetStandIn();
        SDKConfigManager.setExternalObject(new JSONObject().put("enable_start_push", true));
    }

    @After
    public void pushOff() throws Exception {
        push.removeOnPushInitCallback();
        SDKConfigManager.setExternalObject(new JSONObject().put("enable_start_push", false));
    }

    private BranelinSDKError bind(Map<BranelinSDKPushManager.AccountType, String> accounts) {
        AtomicReference<Object> answer = new AtomicReference<>();
        push.bindAccounts(activity, accounts, new BranelinSDKPushManager.OnBindAccountsCallback() {
            @Override
            public void onSuccess() {
                answer.set("ok");
            }

            @Override
            public void onFail(BranelinSDKError error) {
                answer.set(error);
            }
        });
        await(() -> answer.get() != null);
        return answer.get() instanceof BranelinSDKError ? (BranelinSDKError) answer.get() : null;
    }

    @Test
    public void initAnswersAndAccountsAreBound() {
        AtomicReference<String> token = new AtomicReference<>();
        push.setOnPushInitCallback(activity, new BranelinSDKPushManager.OnPushInitCallback() {
            @Override
            public void onSuccess(String result) {
                token.set(result);
            }

            @Override
            public void onFail(BranelinSDKError error) {
                token.set("failed " + error);
            }
        });
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        await(() -> token.get() != null);
        assertEquals(JodoPushClient.getToken(), token.get());
        assertEquals("10001", JodoPushClient.getGameId());

        Map<BranelinSDKPushManager.AccountType, String> accounts = new HashMap<>();
        accounts.put(BranelinSDKPushManager.AccountType.EMAIL, "p@example.com");
        accounts.put(BranelinSDKPushManager.AccountType.CUSTOM, "42");
        assertNull(bind(accounts));
        Map<Integer, String> bound = new HashMap<>();
        bound.put(1005, "p@example.com");
        bound.put(1, "42");
        assertEquals(bound, JodoPushClient.getAccounts());
    }

    @Test
    public void pushTurnedOffInTheSettingsIsNotStarted() throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("enable_start_push", false));
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        await(init);
        assertNull(JodoPushClient.getToken());
        assertFalse(push.addLocalNotification(activity, new BranelinSDKLocalMsg("t", "c", "2031-05-06 10:00", "k", "")));
    }

    @Test
    public void bindBeforePushStartedFails() {
        BranelinSDKError error = bind(new HashMap<>(Map.of(BranelinSDKPushManager.AccountType.CUSTOM, "42")));
        assertEquals(10071, error.getClientCode());
        assertEquals(JodoPushClient.ERROR_NOT_INITIALIZED, error.getDomainCode());
    }

    @Test
    public void localNotificationIsScheduledAtTheClampedTimeAndShown() {
        BranelinSDKLocalMsg msg = new BranelinSDKLocalMsg("Energy full", "Come back", "2031-05-06 25:70", "energy", "{\"slot\":2}");
        assertTrue(push.addLocalNotification(activity, msg));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(2031, Calendar.MAY, 6, 23, 59);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);

        alarms.fireAlarm(alarm);
        await(() -> !shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void malformedTriggerTimeSchedulesNothing() {
        assertFalse(push.addLocalNotification(activity, new BranelinSDKLocalMsg("t", "c", "06/05/2031 10:00", "k", "")));
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
