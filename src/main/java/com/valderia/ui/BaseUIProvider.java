/*
 * Uses a ContentProvider purely as a hook that runs when the system creates the provider. onCreate
 * subscribes this object to the default EventBus and starts tracking the latest created or resumed
 * Activity. The data methods are empty stubs returning 0 or null. Event-bus messages of type 1
 * open the Facebook e-mail bind screen through BranelinSDKUIManager, on the activity carried in
 * the message.
 */
package com.valderia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.branelin.core.info.SDKEventBusMsgInfo;
import com.branelin.core.info.ShowFbEmailBindUIInfo;
import com.branelin.sdk.listener.SDKUIDismissListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseUIProvider extends ContentProvider {
    /**
     * Set by the lifecycle callbacks below to the most recently created or resumed activity.
     */
    private Activity currentActivity;

    public BaseUIProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // EventBus rejects registering the same subscriber twice, so this check keeps a second
        // registration from throwing.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        registerLifecycleCallbacks();
        return false;
    }

    private void registerLifecycleCallbacks() {
        ((Application) getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.d("BaseUIProvider", activity.getClass().getName() + "onCreate");
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                Log.d("BaseUIProvider", activity.getClass().getName() + "onResume");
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

            }
        });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Receives SDK event bus messages on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSDKEventBusMsg(SDKEventBusMsgInfo eventBusMsgInfo) {
        // Message type 1: show the Facebook e-mail bind UI
        if(eventBusMsgInfo.getMsgType() == 1){
            // For type 1 the payload must be a ShowFbEmailBindUIInfo; any other object would fail
            // this cast.
            ShowFbEmailBindUIInfo showUIInfo = (ShowFbEmailBindUIInfo) eventBusMsgInfo.getObject();
            Activity messageActivity = showUIInfo.getActivity();
            // The bind UI is shown only on an activity that still exists and is not finishing, so
            // a message naming a closed screen is dropped.
            if(messageActivity != null && !messageActivity.isFinishing() && !messageActivity.isDestroyed()){
                SDKUIDismissListener listener = showUIInfo.getDismissListener();
                BranelinSDKUIManager.getInstance().getBaseView(messageActivity).showPayBindFacebookEmailUI(true, listener);
            }
        }
    }

}
