/*
 * Stand-in for the Aliyun SLS entry point: initialize records the context and credentials, then
 * synchronously hands a fresh Configuration to the OptionConfiguration and records it as
 * changed. Nothing is sent anywhere. Test hooks: isInitialized(), getCredentials(),
 * getConfiguration(), resetStandIn().
 */
package com.aliyun.sls.android.core;

import android.content.Context;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;

public final class SLSAndroid {

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    private static volatile Context context;
    private static volatile Credentials credentials;
    private static volatile Configuration configuration;

    private SLSAndroid() {
    }

    public static boolean initialize(Context ctx, Credentials creds, OptionConfiguration option) {
        Configuration config = new Configuration();
        if (option != null) {
            option.onConfiguration(config);
        }
        context = ctx;
        credentials = creds;
        configuration = config;
        return true;
    }

    public static boolean isInitialized() {
        return configuration != null;
    }

    public static Credentials getCredentials() {
        return credentials;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void resetStandIn() {
        context = null;
        credentials = null;
        configuration = null;
    }
}
