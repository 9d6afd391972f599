package com.branelin.sdk.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valderia.core.utils.LogUtil;

/**
 * Schedules the local notifications of BranelinSDKPushManager.addLocalNotification as alarms,
 * and shows each one when its alarm comes; tapping it opens the app with the game's key and
 * extra data as the extras "pkey" and "extra". A new message with the same key replaces the
 * scheduled one.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "branelin_local_notification";

    static void schedule(Context context, BranelinSDKLocalMsg msg, long triggerAtMillis) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        intent.putExtra("title", msg.getTitle());
        intent.putExtra("content", msg.getContent());
        intent.putExtra("pkey", msg.getPkey());
        intent.putExtra("extra", msg.getExtra());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode(msg.getPkey()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        LogUtil.i("JD Push---local notification at " + triggerAtMillis + ": " + msg.getTitle());
    }

    private static int requestCode(String pkey) {
        return pkey == null ? 0 : pkey.hashCode();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String pkey = intent.getStringExtra("pkey");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.putExtra("pkey", pkey);
            launch.putExtra("extra", intent.getStringExtra("extra"));
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode(pkey), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int icon = context.getResources().getIdentifier("notify_icon_small", "drawable", context.getPackageName());
        builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        manager.notify(requestCode(pkey), builder.build());
    }
}
