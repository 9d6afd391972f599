/*
 * Closes the whole app. On API 21 and above it finishes every task of the app and removes it from
 * recents, and on every version it then kills the current process.
 */
package com.valderia.ui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtils {

    public static void forceCloseApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        }
        Process.killProcess(Process.myPid());
    }


}
