/*
 * Stand-in for the vivo union SDK: initSdk records the app id and debug flag; reportRoleInfo
 * records the role (the callers expect no answer); exit plays the player's answer to vivo's exit
 * dialog (exitConfirm, default true), posted to the main looper. Test hooks: getAppId(),
 * isDebug(), reportedRoles, exitConfirm, resetStandIn().
 * payV2 plays the vivo cashier: the order is kept in payOrders and nothing is paid unless a test
 * set nextPayPaid (reset after each order); otherwise the answer is PAYMENT_RESULT_CODE_CANCEL.
 * The answer is posted to the main looper.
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
    /** Test hook: the next payV2 is paid. */
    public static volatile boolean nextPayPaid;
    /** Test hook: every order given to payV2, in order. */
    public static final List<VivoPayInfo> payOrders = Collections.synchronizedList(new ArrayList<VivoPayInfo>());
    private static int transSeq;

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
        payOrders.clear();
        nextPayPaid = false;
    }

    public static void payV2(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        payOrders.add(info);
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        final String transNo = "STANDIN_VIVO_" + (++transSeq);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onVivoPayResult(VivoConstants.PAYMENT_RESULT_CODE_SUCCESS, new OrderResultInfo(info.getCpOrderNo(), transNo));
                } else {
                    callback.onVivoPayResult(VivoConstants.PAYMENT_RESULT_CODE_CANCEL, new OrderResultInfo(info.getCpOrderNo(), null));
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
