package com.valderia.ui.inner;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receiver for configuration changes (such as rotation), registered at run time by BaseView.
 */
public abstract class ConfigurationChangeReceiver extends BroadcastReceiver {
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
    }
}
