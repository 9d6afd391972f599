/*
 * Shows a full-screen "service stopped" notice when a background poller reports that the service
 * has stopped. getInstance creates one manager holding a ServeStateTaskLooper and registers a
 * serverStop listener on it. startLoop begins polling only when an account is logged in and the
 * static open flag is set, while stopLoop always stops it. When serverStop fires, the layout
 * view_stop_serve is inflated, filled with the title, content and URL from ServeInfo, and attached
 * to the current Activity's content root on the main thread. Its confirm button ends the app's
 * tasks and kills the process.
 */
package com.branelin.sdk.serveState;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.base.ServeStateTaskLooper;
import com.branelin.sdk.login.CommonLoginManager;

import java.lang.ref.WeakReference;
import java.util.List;

import branelin.AndroidXUtils;

public class ServeStateManager implements IPublic {
    /**
     * The looper is created once, in the constructor, and lives as long as the singleton.
     */
    private final ServeStateTaskLooper looper;

    /**
     * The field is volatile so that a reference replaced by getInstance on one thread is seen by
     * the looper callback running on another.
     */
    private volatile WeakReference<Context> contextRef;

    private static ServeStateManager manager;

    /**
     * The flag is read only when startLoop is called, so it must be set beforehand; clearing it
     * later does not stop a loop that is already running.
     */
    private static boolean isOpenServeState;

    public static void setOpenServeState(boolean openServeState) {
        isOpenServeState = openServeState;
    }

    public static boolean isOpenServeState() {
        return isOpenServeState;
    }

    /**
     * The context is held weakly and later cast to Activity. The notice is shown on the latest
     * Activity passed to getInstance, and is skipped if that Activity is gone or finishing.
     */
    private ServeStateManager(Context context) {
        contextRef = new WeakReference<>(context);
        looper = new ServeStateTaskLooper(60);
        looper.setListener(new ServeStateTaskLooper.ServeStateListener() {
            @Override
            public void serverStop(final ServeStateTaskLooper.ServeInfo info) {
                // The reference is read when the callback fires, not when the manager is built, so
                // it picks up the newest Activity.
                final Context activityContext = contextRef.get();
                if (!(activityContext instanceof Activity) || ((Activity) activityContext).isFinishing()) {
                    return;
                }
                final FrameLayout rootView = ((Activity) activityContext).findViewById(android.R.id.content);
                // The layout and view ids are resolved by name in the host application's package;
                // getIdentifier returns 0 for a missing name, which makes the lookup fail.
                final View vStopServe = View.inflate(activityContext, AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("view_stop_serve", "layout", AndroidXUtils.getCurrApplication().getPackageName()), null);
                vStopServe.findViewById(AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("ll_main", "id", AndroidXUtils.getCurrApplication().getPackageName())).getBackground().mutate().setAlpha(175);

                final TextView tvHint = vStopServe.findViewById(AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("tv_hint", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView serveContent = vStopServe.findViewById(AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("serve_content", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                TextView serveUrl = vStopServe.findViewById(AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("serve_url", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                Button btnConfirm = vStopServe.findViewById(AndroidXUtils.getCurrApplication().getResources()
                        .getIdentifier("btn_confirm", "id", AndroidXUtils.getCurrApplication().getPackageName()));
                tvHint.setText(info.getTitle());
                serveContent.setText(info.getContent());
                serveUrl.setText(info.getUrl());
                // The URL text is shown even when it is blank, but a click handler is attached
                // only when there is a URL to open.
                if (!StringUtil.isBlank(info.getUrl())) {
                    serveUrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(info.getUrl());
                            intent.setData(url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activityContext.startActivity(intent);
                        }
                    });
                }
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityManager am = (ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE);
                        // On API 21 and above, every app task is finished and removed from recents
                        // before the process is killed; older devices get only the kill.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            List<ActivityManager.AppTask> tasks = am.getAppTasks();
                            for (ActivityManager.AppTask appTask : tasks) {
                                appTask.finishAndRemoveTask();
                            }
                        }
                        Process.killProcess(Process.myPid());
                    }
                });
                // Inflating and filling the view happen on the callback's thread; only attaching
                // it and logging the event are moved to the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        rootView.addView(vStopServe);
                        BranelinSDKEvents.logCustomEvent("show_close_serve", null);
                    }
                });

            }
        });
    }

    /**
     * The call that creates the instance stores its context; later calls replace it only when
     * their argument is an Activity.
     */
    public static ServeStateManager getInstance(Context context) {
        if (null == manager) {
            synchronized (ServeStateManager.class) {
                if (null == manager) {
                    manager = new ServeStateManager(context);
                }
            }
        }
        // This check also runs on the call that creates the instance, so a non-Activity context
        // given first stays in place until some Activity is passed.
        if (context instanceof Activity) {
            manager.contextRef = new WeakReference<>(context);
        }
        return manager;
    }

    public void startLoop() {
        // Both conditions are checked only here; if either fails, the call does nothing and no
        // event is logged.
        if (CommonLoginManager.getInstance().getCurrentAccount() != null && isOpenServeState) {
            LogUtil.d("ServeStateManager---start loop");
            looper.startLoop();
            BranelinSDKEvents.logCustomEvent("announcement_open", null);
        }
    }

    public void stopLoop() {
        LogUtil.d("ServeStateManager---stopLoop");
        looper.stopLoop();
    }
}
