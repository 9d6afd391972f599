/*
 * Pairs an Activity with an SDKUIDismissListener, and setters let either one be replaced after
 * construction. The activity is held by a strong reference, unlike the weak context in
 * BranelinSDKEvents, so an instance kept alive keeps its activity alive too.
 */
package com.branelin.core.info;

import android.app.Activity;

import com.IPublic;
import com.branelin.sdk.listener.SDKUIDismissListener;

public class ShowFbEmailBindUIInfo implements IPublic {

    private Activity activity;
    private SDKUIDismissListener dismissListener;

    public ShowFbEmailBindUIInfo(Activity activity, SDKUIDismissListener dismissListener) {
        this.activity = activity;
        this.dismissListener = dismissListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SDKUIDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(SDKUIDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
