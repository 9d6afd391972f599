/*
 * Keeps one BaseView per activity in a process-wide singleton. getBaseView creates a missing view
 * by reflection from a fixed class name whose public constructor takes an Activity. Each
 * BaseView's lifecycle callback calls onActivityDestroyed, so the entry is removed when its
 * activity goes away.
 */
package com.valderia.ui;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BranelinSDKUIManager implements IPublic {

    private final Map<Activity, BaseView> viewsByActivity = new HashMap<>();

    private BranelinSDKUIManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which gives lazy creation
     * that class loading makes thread-safe.
     */
    private static final class SingletonHolder {
        static final BranelinSDKUIManager instance = new BranelinSDKUIManager();
    }

    public static BranelinSDKUIManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns null on any failure; for an exception thrown inside the constructor, the wrapped
     * cause is logged instead of the wrapper.
     */
    public static Object reflectClass(String classPath, Activity activity) {
        try {
            Class<?> baseViewClass = Class.forName(classPath);
            Constructor<?> constructor = baseViewClass.getConstructor(Activity.class);
            Object object = constructor.newInstance(activity);
            return object;
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            LogUtil.e("reflect class Exception:" + e.getCause());
        } catch (Exception e) {
            LogUtil.e("reflect class Exception:" + e);
            e.printStackTrace();
        }

        return null;
    }

    public BaseView getBaseView(Activity activity) {
        BaseView baseView = viewsByActivity.get(activity);
        if (baseView == null) {
            // If reflection fails, null is stored, so the next call sees null again and retries
            // the creation.
            baseView = (BaseView) reflectClass("com.valderia.ui.adapter.BaseViewUIHelper", activity);
            viewsByActivity.put(activity, baseView);
        }
        return baseView;
    }


    public void onActivityDestroyed(Activity activity) {
        BaseView baseView = viewsByActivity.get(activity);
        // onDestroyed runs only when the cached view was built for exactly this activity; the
        // entry is removed either way, and later calls for the same activity find nothing.
        if (baseView != null && baseView.instanceActivityWeakRef != null && baseView.instanceActivityWeakRef.get() == activity) {
            baseView.onDestroyed();
        }
        viewsByActivity.remove(activity);

    }

}
