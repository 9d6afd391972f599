/*
 * Gives the host one shared object whose methods pass activity lifecycle events and a Cocos result
 * receiver into the branelin SDK. A nested holder class creates the instance the first time
 * getInstance runs, and the JVM's class initialization makes that happen once. This class defines
 * its own OnPluginResultListener type, which is wrapped into BraneLinSDK's listener, so Cocos code
 * can register through this object alone.
 */
package com.mopub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.IPublic;
import com.branelin.BraneLinSDK;
import com.branelin.core.BranelinSDKCore;

/**
 * Lifecycle facade that passes each call to BranelinSDKCore unchanged and adds no state or checks
 * of its own.
 */
public class MopubSDKCore implements IPublic {


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private MopubSDKCore() {

    }

    private static class Instance {
        static MopubSDKCore instance = new MopubSDKCore();
    }

    public static MopubSDKCore getInstance() {
        return Instance.instance;
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        BranelinSDKCore.getInstance().onActivityCreate(activity, savedInstanceState);
    }

    public void onActivityStart(Activity activity) {
        BranelinSDKCore.getInstance().onActivityStart(activity);
    }

    public void onActivityResume(Activity activity) {
        BranelinSDKCore.getInstance().onActivityResume(activity);
    }

    public void onActivityPause(Activity activity) {
        BranelinSDKCore.getInstance().onActivityPause(activity);
    }

    public void onActivityStop(Activity activity) {
        BranelinSDKCore.getInstance().onActivityStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        BranelinSDKCore.getInstance().onActivityDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BranelinSDKCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns the Context that BranelinSDKCore produces from the given one, so the caller gets
     * core's result rather than its own argument.
     */
    public Context onActivityAttachBaseContext(Context context) {
        return BranelinSDKCore.getInstance().attachBaseContext(context);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        BranelinSDKCore.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * Maps to core's onActivityRestart; the naming differs only in case.
     */
    public void onActivityReStart(Activity activity) {
        BranelinSDKCore.getInstance().onActivityRestart(activity);
    }

    /**
     * Forwards back presses to core's onActivityBackPressed.
     */
    public void onActivityBackPress(Activity activity) {
        BranelinSDKCore.getInstance().onActivityBackPressed(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        BranelinSDKCore.getInstance().onActivityNewIntent(activity, intent);
    }

    /**
     * Has the same shape as BraneLinSDK.OnPluginResultListener but is a separate type, so
     * setCocosPluginListener has to wrap it.
     */
    public interface OnPluginResultListener extends IPublic {
        void callBackToCocos(String key, String data);
    }

    //Cocos 插件调用
    public void setCocosPluginListener(OnPluginResultListener listener) {
        // Each call replaces the single static listener in BraneLinSDK. A null listener is
        // accepted here but throws a NullPointerException at the first callback.
        BraneLinSDK.setCocosPluginListener(new BraneLinSDK.OnPluginResultListener() {
            @Override
            public void callBackToCocos(String key, String data) {
                // Forwards key and data unchanged. BraneLinSDK calls this wrapper only through its
                // null-checked callBackToCocos.
                listener.callBackToCocos(key, data);
            }
        });
    }
}
