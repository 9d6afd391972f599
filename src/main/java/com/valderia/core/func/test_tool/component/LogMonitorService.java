/*
 * Runs the log-collection side of the test tool: on creation it starts LogWriter and listens for a
 * package-local control broadcast, and clients bind to it through the ILogContentInterface binder.
 * Clients register one callback, push log lines, open the storage-permission activity or end
 * collection. Ending collection, through the binder's finishCollectLog or the "test_tool_grant"
 * broadcast from CrashPermissionGrantActivity, sets logStopped so later lines are dropped, then
 * writes the file through LogWriter and reports success, failure and finish as toasts and to the
 * registered callback. The volatile fields are shared between binder threads and the main thread,
 * where the receiver runs.
 */
package com.valderia.core.func.test_tool.component;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.valderia.aidl.ILogContentCallback;
import com.valderia.aidl.ILogContentInterface;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.inner.LogWriter;
import com.valderia.core.utils.ui.ToastUtil;

import branelin.AndroidXUtils;

public class LogMonitorService extends Service {
    private static final String TAG = "test_tool";

    private volatile boolean logStopped;
    /**
     * Holds only the most recent callback passed to registerCallback; each notify method skips the
     * remote call while it is null.
     */
    private volatile ILogContentCallback remoteCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        LogWriter.getInstance().start(this);
        Log.i(TAG, "" + LogMonitorService.class.getName() + "---onCreate");
        // 注册广播接收器，接收采集控制指令
        IntentFilter filter = new IntentFilter("com.zbm.test_tool.action_finish_receiver");
        // From API 33 the flagged overload is used so the receiver is not exported to other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "" + LogMonitorService.class.getName() + "---onDestroy");
        LogWriter.getInstance().release();
        LogMonitorService.this.unregisterReceiver(controlReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "" + LogMonitorService.class.getName() + "---onStartCommand");
        // START_REDELIVER_INTENT asks the system to recreate the service and deliver the last
        // start intent again if the process is killed after this returns.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "onTaskRemoved");
        // Removing the task tells the client that collection is over, but writes no file.
        notifyFinish();
    }

    private final Binder binder = new ILogContentInterface.Stub() {
        @Override
        public void registerCallback(ILogContentCallback lccb) {
            remoteCallback = lccb;
        }

        @Override
        public void checkPermissionWithCrash() {
            Intent activityIntent = new Intent(LogMonitorService.this, CrashPermissionGrantActivity.class);
            // A service is not an activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(activityIntent);
        }

        @Override
        public void sendLogContent(String log) {
            appendLogContent(log);
        }

        @Override
        public void finishCollectLog() {
            // Passing true also removes the notification before the write begins.
            LogMonitorService.this.stopForeground(true);
            stopCollectAndWrite();
        }

        @Override
        public String getLogContent() {
            return null;
        }
    };


    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            Log.i(TAG, "onReceive---type:" + type);
            // A broadcast on this action with no "type" extra, or with a type not listed below, is
            // ignored.
            if (type == null) {
                return;
            }
            switch (type) {
                case "test_tool_stop":
                    if (remoteCallback != null) {
                        try {
                            // For "test_tool_stop" nothing is written here; the request is only
                            // forwarded to the registered client.
                            remoteCallback.onStopCollectLog();
                        } catch (RemoteException e) {
                            Log.i(TAG, "" + LogMonitorService.class.getName() + "---onReceive---stop error");
                        }
                    }
                    break;
                case "test_tool_grant":
                    stopCollectAndWrite();
                    break;
            }
        }
    };

    private void stopCollectAndWrite() {
        Log.d(JDTestHelperDelegate.class.getName(), "stopCollectAndExecuteWrite");
        // Set before writing, so appendLogContent drops any line that arrives during or after the
        // write; nothing in this class clears it again.
        logStopped = true;

        LogWriter.getInstance().writeLogFile(this, new LogWriter.WriteCallback() {
            @Override
            public void onSuccess() {
                notifySaveSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                notifySaveFailure(e);
            }

            @Override
            public void onFinish() {
                notifyFinish();
            }
        });
    }

    public void appendLogContent(String log) {
        if (logStopped) {
            return;
        }

        LogWriter.getInstance().appendLog(log);
    }


    private void notifyFinish() {
        if (remoteCallback != null) {
            try {
                remoteCallback.onFinish();
            } catch (RemoteException e) {
                // DeadObjectException, a RemoteException subclass, means the client process has
                // gone, so that case is skipped silently and any other remote error is shown as a
                // toast; the two notify methods below use the same check.
                if (!e.getClass().getName().contains("DeadObject")) {
                    ToastUtil.center("onFinish---remote error:" + e, this);
                }
            }
        }
    }

    private void notifySaveSuccess() {
        ToastUtil.center(getResources().getString(
                AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_save_succ_title", "string", AndroidXUtils.getCurrApplication().getPackageName())
        ), this);

        if (remoteCallback != null) {
            try {
                remoteCallback.onSuccess();
            } catch (RemoteException e) {
                if (e.getClass().getName().contains("DeadObject")) {
                } else {
                    ToastUtil.center("onSuccess---remote error:" + e, this);
                }
            }
        }
    }

    private void notifySaveFailure(Exception e) {
        ToastUtil.center(getResources().getString(
                AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_save_fail_title", "string", AndroidXUtils.getCurrApplication().getPackageName())
        ), this);

        if (remoteCallback != null) {
            try {
                remoteCallback.onFail(e.toString());
            } catch (RemoteException e1) {
                if (e1.getClass().getName().contains("DeadObject")) {
                } else {
                    ToastUtil.center("onFail---remote error:" + e1, this);
                }
            }
        }
    }

}
