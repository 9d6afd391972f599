package com.valderia.core.func.test_tool.inner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.test_tool.JDTestHelper;
import com.valderia.core.func.test_tool.component.LogMonitorService;
import com.valderia.core.func.test_tool.panel.HandlePanel;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.NotificationUtils;
import com.valderia.core.utils.ui.ToastUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import branelin.AndroidXUtils;
import androidx.core.app.NotificationManagerCompat;

/**
 * Singleton, obtained through DelegateHolder. It tracks the resumed activity, starts and binds
 * LogMonitorService, and forwards log text to that service over AIDL. On a crash it sends the
 * stack trace to the service before handing the crash to the earlier handler.
 */
public class JDTestHelperDelegate {
    /**
     * Stores class names rather than instances, so two live activities of one class give two equal
     * entries, and each destroy removes only one of them.
     */
    private static final List<String> activityStack = new ArrayList<>();
    private static Activity currentActivity;
    private final String logDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "arerepus";
    /**
     * Step order matters. Queued lines go out first, then the crash marker and trace, so the trace
     * lands after the earlier log. The earlier handler is called last, so normal crash handling
     * still happens once logging is done.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            LogUtil.e("test_tool", "uncaughtException:" + throwable);
            // Waits for the service to bind, checking once per second, before draining the queue.
            flushPendingLogs();
            // Any failure of the remote calls, including a null current activity, is caught here,
            // so the earlier handler at the end still runs.
            try {
                logService.sendLogContent("\n------begin of crash------\n");
                logService.sendLogContent(stackTraceToString(throwable));
                // Below API 29 the service is asked to obtain the storage permission before
                // writing. From 29 on, the remote finish is requested directly.
                if (Build.VERSION.SDK_INT < 29) {
                    //强制申请权限写log
                    logService.checkPermissionWithCrash();
                } else {
                    finishCollectByRemote(getCurrentActivity().getApplicationContext());
                }
            } catch (Exception e) {
                LogUtil.e("test_tool", "uncaughtException error:" + e);
            }
            if (previousExceptionHandler != null) {
                previousExceptionHandler.uncaughtException(thread, throwable);
            }
        }
    };
    private ILogContentInterface logService;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;
    /**
     * Volatile because the connection callbacks set it on the main thread, while stopLogService
     * may read it from another thread.
     */
    private volatile boolean serviceBound;
    private volatile boolean isFirstCollect = true;
    /**
     * Starts at -2, which differs from 0. setCollectState acts only when the stored state is 0.
     */
    private volatile int collectState = -2;
    /**
     * The system notification settings open at most once per process. Later resumes with
     * notifications off show only a toast.
     */
    private boolean canPromptNotificationSettings = true;
    /**
     * On connect, keeps the binder and registers a callback so the service can drive the panel's
     * loading state and end the session.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            logService = ILogContentInterface.Stub.asInterface(service);
            try {
                logService.registerCallback(new ILogContentCallback.Stub() {
                    @Override
                    public void onStopCollectLog() throws RemoteException {
                        stopCollectLog();
                        HandlePanel.showLoading();
                    }

                    @Override
                    public void onSuccess() throws RemoteException {
                        HandlePanel.hideLoading();
                    }

                    @Override
                    public void onFail(String msg) throws RemoteException {
                        HandlePanel.hideLoading();
                    }

                    @Override
                    public void onFinish() throws RemoteException {
                        stopLogService();
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    /**
     * Holds lines written before the service binds. Being a set, identical lines collapse into
     * one. Iteration follows insertion order and tolerates concurrent adds.
     */
    private final Set<String> pendingLogs = new CopyOnWriteArraySet<>();
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss_SSS", Locale.getDefault());

    private JDTestHelperDelegate() {

    }

    private void stopLogService() {
        try {
            Log.i("test_tool", "release---close service---isBound:" + serviceBound);
            // unbindService throws IllegalArgumentException for a connection that is not bound, so
            // it is guarded by the flag. stopService runs either way.
            if (serviceBound) {
                ApplicationContextHolder.get().unbindService(serviceConnection);
            }
            serviceBound = false;
            logService = null;
            ApplicationContextHolder.get().stopService(new Intent(ApplicationContextHolder.get(), LogMonitorService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every startLogService call. Saving crashHandler as its own predecessor would make it
     * call itself on a crash.
     */
    private void installCrashHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 避免重复安装时把自身当作上一个处理器
        if (current != crashHandler) {
            previousExceptionHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    /**
     * 当退出日志采集面板
     */
    public void stopCollectLog() {
        try {
            // Reverses init(): level 2 with no file logging, against init's level 0 with file
            // logging. The SDK debug log is switched through reflection. A reflection failure is
            // logged and the save step below still runs.
            LogUtil.setLevel(2);
            LogUtil.setLogInFile(false);

            Class<?> aClass;
            aClass = Class.forName("com.branelin.BraneLinSDK");
            Method showDebugLogMethod = aClass.getMethod("showDebugLog", boolean.class);
            showDebugLogMethod.invoke(null, false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test_tool", "stopCollectLogNow---error:" + e);
        }
        //写文件
        Log.i("test_tool", "stopCollectLogNow");
        //写本地log文件
        requestSaveLogPermission(getCurrentActivity());
    }

    /**
     * From API 26 a service started from the app must use startForegroundService and then promptly
     * call startForeground. Binding as well as starting keeps the service alive after unbind until
     * stopService runs.
     */
    private void startLogService(Context context) {
        Intent collectIntent = new Intent(context, LogMonitorService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(collectIntent);
        } else {
            context.startService(collectIntent);
        }
        context.bindService(collectIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        installCrashHandler();
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The context must be the Application, because the cast fails for any other Context.
     */
    public void init(Context context) {
        LogUtil.setLevel(0);
        LogUtil.setLogInFile(true);

        Class<?> aClass;
        try {
            aClass = Class.forName("com.branelin.BraneLinSDK");
            Method showDebugLogMethod = aClass.getMethod("showDebugLog", boolean.class);
            showDebugLogMethod.invoke(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityDestroyed:" + activity.getClass().getName());
                activityStack.remove(activity.getClass().getName());
                // currentActivity is cleared only when no tracked activity is left. Otherwise it
                // keeps the last resumed one.
                if (activityStack.size() == 0) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityPaused:" + activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                LogUtil.d("test_tool", "JDTestHelper---onActivityResumed:" + activity.getClass().getName());
                // The foreground service shows a notification, so collection starts only while
                // notifications are enabled.
                boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
                if (notificationsEnabled) {
                    startLogService(context);
                } else {
                    if (canPromptNotificationSettings) {
                        canPromptNotificationSettings = false;
                        NotificationUtils.openSystemNotificationSetting(context);
                    } else {
                        ToastUtil.center(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_open_notification", "string", AndroidXUtils.getCurrApplication().getPackageName())), context);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStarted:" + activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.d("test_tool", "JDTestHelper---onActivityStopped:" + activity.getClass().getName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    public void finishCollectByRemote(Context context) {
        try {
            Log.i("test_tool", "finishCollectByRemote");
            logService.finishCollectLog();
        } catch (RemoteException e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---stopCollectAndExecuteWrite---error:" + e, context.getApplicationContext());
        }
    }

    /**
     * Reads the old state before overwriting it. The save flow runs when the state being replaced
     * is 0, whatever the new value is. Any call clears isFirstCollect.
     */
    public void setCollectState(int collectState) {
        if (this.collectState == 0) {
            requestSaveLogPermission(getCurrentActivity());
        }
        isFirstCollect = false;
        this.collectState = collectState;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    private void flushPendingLogs() {
        try {
            // Waits at most 5 s for the service, which never binds while notifications are off.
            for (int i = 0; logService == null && i < 5; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            for (String pendingLog : pendingLogs) {
                logService.sendLogContent(pendingLog);
                pendingLogs.remove(pendingLog);
            }
        } catch (Exception e) {
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + e, ApplicationContextHolder.get());
        }
    }

    public static JDTestHelperDelegate getInstance() {
        return DelegateHolder.instance;
    }

    /**
     * Each entry is prefixed with a newline, plus a yyyy-MM-dd_HH_mm_ss_SSS timestamp and ": "
     * when needTime is set. Until the service binds, entries are queued. Afterwards, queued
     * entries are sent first to keep their order. On RemoteException the entry goes to a toast and
     * is not retried.
     */
    public void writeLog(String msg, boolean needTime) {
        String processedMsg;
        if (needTime) {
            synchronized (timeFormat) {
                processedMsg = String.format("\n%s: %s", timeFormat.format(new Date()), msg);
            }
        } else {
            processedMsg = String.format("\n%s", msg);
        }
        if (logService == null) {
            pendingLogs.add(processedMsg);
            return;
        }
        try {
            for (String pendingLog : pendingLogs) {
                logService.sendLogContent(pendingLog);
                pendingLogs.remove(pendingLog);
            }
            Log.i("test_tool", "executeWrite---sendLogContent");
            logService.sendLogContent(processedMsg);
        } catch (RemoteException e) {
            //特殊处理内部错误
            ToastUtil.bottom(JDTestHelperDelegate.class.getName() + "---executeWrite---error:" + processedMsg, ApplicationContextHolder.get());
        }
    }

    private void requestSaveLogPermission(Context context) {
        // Above API 29 no storage permission is asked and the remote finish runs at once. At 29
        // and below, WRITE_EXTERNAL_STORAGE is asked first and the finish runs once the ask
        // completes. Cancelling shows a tip and reopens the panel.
        if (Build.VERSION.SDK_INT > 29) {
            finishCollectByRemote(context.getApplicationContext());
        } else {
            //申请读写sdcard权限
            final PermissionPurposeBean saveLogPermissionItem = new PermissionPurposeBean(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_for_save_log", "string", AndroidXUtils.getCurrApplication().getPackageName())),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final PermissionPurposeBean[] permissionList = new PermissionPurposeBean[]{saveLogPermissionItem};
            PermissionFactory.create(context, permissionList).askPermission(context, new IPermRequestCallBackExt() {
                @Override
                public void onCancel() {
                    ToastUtil.center(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_no_permission_tip", "string", AndroidXUtils.getCurrApplication().getPackageName())), context.getApplicationContext());
                    HandlePanel.hideLoading();
                    JDTestHelper.showPanel();
                }

                @Override
                public void onFinishPermissionAsk() {
                    finishCollectByRemote(context.getApplicationContext());
                }
            });
        }
    }

    private void queueLog(String line) {
        String processedLine = String.format("\n%s", line);
        pendingLogs.add(processedLine);
    }

    private static class DelegateHolder {
        static JDTestHelperDelegate instance = new JDTestHelperDelegate();
    }

    /**
     * Closing the PrintWriter also closes the StringWriter. The text is taken before that close.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter sWriter = new StringWriter();
        PrintWriter pWriter = new PrintWriter(sWriter);

        try {
            throwable.printStackTrace(pWriter);
            return sWriter.toString();
        } finally {
            pWriter.close();
        }
    }
}
