/*
 * Tracks the activity the app most recently created or resumed. When asked to report an ad, it
 * queues a background scan only if that activity is one of two known ad screens. init must run
 * once with the Application, because only the lifecycle callbacks it registers fill the reference
 * that reportAdContent reads.
 */
package com.valderia.ads.report;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valderia.core.utils.LogUtil;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdContentReportService {

    private static final String TAG = "AdContentReport";
    /**
     * The instance is built eagerly in the static block, so every caller shares it and its single
     * executor.
     */
    private static final AdContentReportService instance;
    /**
     * A single thread runs tasks in submission order, so two object-graph scans never run at the
     * same time.
     */
    private final ExecutorService mSingleThreadPoolService = Executors.newSingleThreadExecutor();

    static {
        instance = new AdContentReportService();
    }

    public static AdContentReportService getInstance() {
        return instance;
    }

    /**
     * The reference is weak, so a finished activity can still be garbage collected even while it
     * is recorded here.
     */
    private WeakReference<Activity> mCurrActivityRef;

    /**
     * 是否初始化
     */
    private boolean isInit;

    private AdContentReportService() {

    }

    /**
     * 是否是激励视频界面
     */
    private boolean isRewardActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String activityName = activity.getClass().getName();
        return activityName.equals("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity") || activityName.equals("com.qq.e.ads.PortraitADActivity");
    }

    /**
     * 初始化
     */
    public void init(Application application) {
        LogUtil.i("AdContentReportService init");
        // A second call returns early, so the callbacks are registered only once.
        if (isInit) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtil.d(TAG, "onActivityCreated->activityName:" + activity.getClass().getName());
                mCurrActivityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming also updates the reference, so returning to an older activity makes it
                // current again.
                mCurrActivityRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is the current one;
                // destroying a background activity leaves it unchanged.
                if (mCurrActivityRef != null && mCurrActivityRef.get() == activity) {
                    mCurrActivityRef = null;
                }
            }
        });
        isInit = true;
    }

    public void reportAdContent(BranelinAdInfo adInfo) {
        WeakReference<Activity> activityRef = mCurrActivityRef;
        // There is nothing to report before init has run, or after the current activity has been
        // destroyed.
        if (activityRef == null) {
            return;
        }
        // get() may return null once the activity has been collected, and isRewardActivity then
        // returns false.
        if (!isRewardActivity(activityRef.get())) {
            return;
        }
        mSingleThreadPoolService.execute(new AdContentReportTask(mCurrActivityRef, adInfo));
    }
}
