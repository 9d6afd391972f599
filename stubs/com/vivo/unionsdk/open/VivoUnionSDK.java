/*
 * Stand-in for the vivo union SDK: initSdk records the app id and debug flag; reportRoleInfo
 * records the role (the callers expect no answer). Test hooks: getAppId(), isDebug(),
 * reportedRoles, resetStandIn().
 */
package com.vivo.unionsdk.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VivoUnionSDK {
    private static volatile String appId;
    private static volatile boolean debug;

    /** Test hook: every role reported, in order. */
    public static final List<VivoRoleInfo> reportedRoles = Collections.synchronizedList(new ArrayList<VivoRoleInfo>());

    private VivoUnionSDK() {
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
        reportedRoles.clear();
    }
}
