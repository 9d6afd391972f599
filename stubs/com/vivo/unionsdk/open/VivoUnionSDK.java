/*
 * Stand-in for the vivo union SDK: initSdk records the app id and debug flag; reportRoleInfo
 * records the role (the callers expect no answer); exit plays the player's answer to vivo's exit
 * dialog (exitConfirm, default true), posted to the main looper. Test hooks: getAppId(),
 * isDebug(), reportedRoles, exitConfirm, resetStandIn().
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VivoUnionSDK {
    private static volatile String appId;
    private static volatile boolean debug;

    /** Test hook: every role reported, in order. */
    public static final List<VivoRoleInfo> reportedRoles = Collections.synchronizedList(new ArrayList<VivoRoleInfo>());

    /** Test hook: whether the player confirms vivo's exit dialog. */
    public static volatile boolean exitConfirm = true;

    private VivoUnionSDK() {
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        final boolean confirm = exitConfirm;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (confirm) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        });
    }

    public static void initSdk(Context context, String id, boolean isDebug) {
        appId = id;
        debug = isDebug;
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        reportedRoles.add(roleInfo);
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void resetStandIn() {
        appId = null;
        debug = false;
        exitConfirm = true;
        reportedRoles.clear();
    }
}
