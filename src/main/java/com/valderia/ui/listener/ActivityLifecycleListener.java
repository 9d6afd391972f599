/*
 * Callbacks for when an activity is destroyed or resumed, plus a general destroy event.
 */
package com.valderia.ui.listener;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onDestroyed();

    void onActivityDestroyed(Activity activity);

    void onActivityResumed(Activity activity);
}
