/*
 * Stand-in for the OPPO game-center SDK: init records the app secret; each role report is
 * recorded in reportedRoles and answered with success (onSuccess gets the reported role as
 * JSON), posted to the main looper. doLogin signs in the OPPO user standInSsoid (fails with
 * code 1004 when it is null); doGetTokenAndSsoid then answers {"token":"tok-<ssoid>","ssoid":..},
 * which the backend stand-in accepts. Test hooks: getAppSecret(), reportedRoles, standInSsoid,
 * resetStandIn().
 * doPay plays the OPPO cashier: the order is kept in payOrders and nothing is paid unless a test
 * set nextPayPaid (reset after each order); otherwise the answer is onFailure(.., PAY_CANCEL).
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static volatile String appSecret;
    private static volatile Context appContext;

    /** Test hook: every role report received, in order. */
    public static final List<ReportUserGameInfoParam> reportedRoles =
            Collections.synchronizedList(new ArrayList<ReportUserGameInfoParam>());

    /** Result code of an order the player left unpaid. */
    public static final int PAY_CANCEL = 1004;
    /** Test hook: the next doPay is paid. */
    public static volatile boolean nextPayPaid;
    /** Test hook: every order given to doPay, in order. */
    public static final List<PayInfo> payOrders = Collections.synchronizedList(new ArrayList<PayInfo>());

    private GameCenterSDK() {
    }

    public static void init(String secret, Context context) {
        appSecret = secret;
        appContext = context;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** Test hook: the secret given to init, or null before init. */
    public static String getAppSecret() {
        return appSecret;
    }

    /** Test hook: the OPPO user that signs in; null makes login fail. */
    public static volatile String standInSsoid = "oppo-50001";

    /** Test hook: forgets init and reports. */
    public static void resetStandIn() {
        standInSsoid = "oppo-50001";
        appSecret = null;
        appContext = null;
        reportedRoles.clear();
        payOrders.clear();
        nextPayPaid = false;
    }

    public void doPay(Context context, PayInfo payInfo, final ApiCallback callback) {
        payOrders.add(payInfo);
        final boolean paid = nextPayPaid;
        nextPayPaid = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess("paid");
                } else {
                    callback.onFailure("pay canceled", PAY_CANCEL);
                }
            }
        });
    }


    public void doReportUserGameInfoData(ReportUserGameInfoParam param, final ApiCallback callback) {
        reportedRoles.add(param);
        final String response;
        try {
            JSONObject json = new JSONObject();
            json.put("roleId", param.getRoleId());
            json.put("roleName", param.getRoleName());
            json.put("roleLevel", param.getRoleLevel());
            json.put("realmId", param.getRealmId());
            json.put("realmName", param.getRealmName());
            json.put("chapter", param.getChapter());
            json.put("extra", new JSONObject(param.getExtra()));
            response = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (callback == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    public void doLogin(Context context, final ApiCallback callback) {
        final String ssoid = standInSsoid;
        post(new Runnable() {
            @Override
            public void run() {
                if (ssoid == null) {
                    callback.onFailure("login failed", 1004);
                } else {
                    callback.onSuccess("login success");
                }
            }
        });
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        final String ssoid = standInSsoid;
        post(new Runnable() {
            @Override
            public void run() {
                if (ssoid == null) {
                    callback.onFailure("not logged in", 1004);
                    return;
                }
                try {
                    callback.onSuccess(new JSONObject().put("token", "tok-" + ssoid).put("ssoid", ssoid).toString());
                } catch (JSONException e) {
                    callback.onFailure(String.valueOf(e), -1);
                }
            }
        });
    }

    private static void post(Runnable r) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }
}
