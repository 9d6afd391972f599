/*
 * Stand-in for the WeChat OpenSDK factory. The returned IWXAPI plays the WeChat app:
 *  - registerApp(appId) succeeds when the app is "installed" (appInstalled, default true) and the
 *    id is non-empty;
 *  - sendReq(req) needs a registered app and req.checkArgs(); it records the request in
 *    sentRequests and, posted to the main looper, replies the way WeChat does: it starts the
 *    app's entry activity (<packageName>.wxapi.WXPayEntryActivity for pay, or entryActivityClass
 *    when set) with an Intent carrying the result. The Intent is also kept in replyIntents, so a
 *    test can launch the entry activity with it (e.g. Robolectric buildActivity(cls, intent));
 *  - handleIntent(intent, handler) turns that Intent into a BaseResp and calls handler.onResp.
 * A payment's reply has errCode payResultCode: by default -2, the user cancels; only a test's own
 * call sets it to 0 (paid) or -1 (failure). errStr is payResultErrStr. resetStandIn() restores
 * the defaults. A login request (SendAuth.Req) is answered the same way at
 * <packageName>.wxapi.WXEntryActivity, with errCode resultCode (default 0) and a SendAuth.Resp
 * whose code is "code-" + authOpenId (the backend stand-in's openId/get turns it back into the
 * open id). A share (SendMessageToWX.Req) is answered there too, with a SendMessageToWX.Resp
 * carrying resultCode; isWXAppInstalled() answers appInstalled.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

    /** Test hook: whether the WeChat app is present; false makes registerApp/sendReq fail. */
    public static volatile boolean appInstalled = true;
    /** Test hook: errCode of the next payment replies (0 paid, -1 failure, -2 cancel). */
    public static volatile int payResultCode = -2;
    /** Test hook: errCode of the next login and share replies (0 success, -1 failure, -2 cancel). */
    public static volatile int resultCode = 0;
    /** Test hook: errStr of the next replies. */
    public static volatile String payResultErrStr = null;
    /** Test hook: the WeChat user a login (SendAuth) signs in. */
    public static volatile String authOpenId = "wx-60001";
    /** Test hook: fully qualified entry activity the reply goes to; null = derived from package. */
    public static volatile String entryActivityClass = null;
    /** Test hook: every request accepted by sendReq, in order. */
    public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());
    /** Test hook: every reply Intent sent to the app, in order. */
    public static final List<Intent> replyIntents = Collections.synchronizedList(new ArrayList<Intent>());

    static final String EXTRA_TYPE = "standin_wx_resp_type";
    static final String EXTRA_ERR_CODE = "standin_wx_resp_err_code";
    static final String EXTRA_ERR_STR = "standin_wx_resp_err_str";
    static final String EXTRA_TRANSACTION = "standin_wx_resp_transaction";
    static final String EXTRA_OPEN_ID = "standin_wx_resp_open_id";
    static final String EXTRA_CODE = "standin_wx_resp_code";
    static final String EXTRA_STATE = "standin_wx_resp_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Test hook: restores the defaults and clears the records. */
    public static void resetStandIn() {
        appInstalled = true;
        payResultCode = -2;
        resultCode = 0;
        payResultErrStr = null;
        authOpenId = "wx-60001";
        entryActivityClass = null;
        sentRequests.clear();
        replyIntents.clear();
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String registeredAppId;

        /** The id given at creation is not registered; registerApp has to be called first. */
        Api(Context context, String appId) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public boolean registerApp(String appId) {
            if (!appInstalled || appId == null || appId.length() == 0) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(final BaseReq req) {
            if (!appInstalled || registeredAppId == null || req == null || !req.checkArgs()) {
                return false;
            }
            sentRequests.add(req);
            final Intent reply = new Intent();
            String pkg = context.getPackageName();
            String cls = entryActivityClass != null ? entryActivityClass : pkg + (req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
            reply.setClassName(pkg, cls);
            reply.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            reply.putExtra(EXTRA_TYPE, req.getType());
            int code = req.getType() == 5 ? payResultCode : resultCode;
            reply.putExtra(EXTRA_ERR_CODE, code);
            reply.putExtra(EXTRA_ERR_STR, payResultErrStr);
            reply.putExtra(EXTRA_TRANSACTION, req.transaction);
            reply.putExtra(EXTRA_OPEN_ID, req.openId);
            if (req instanceof SendAuth.Req) {
                reply.putExtra(EXTRA_CODE, code == 0 ? "code-" + authOpenId : null);
                reply.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            }
            replyIntents.add(reply);
            Runnable deliver = new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(reply);
                    } catch (RuntimeException e) {
                        // No such activity in this app: the reply stays in replyIntents.
                    }
                }
            };
            Looper main = Looper.getMainLooper();
            if (main == null) {
                deliver.run();
            } else {
                new Handler(main).post(deliver);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra(EXTRA_TYPE, 0) == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (intent.getIntExtra(EXTRA_TYPE, 0) == 2) {
                resp = new SendMessageToWX.Resp();
            } else {
                resp = new Resp(intent.getIntExtra(EXTRA_TYPE, 0));
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
            handler.onResp(resp);
            return true;
        }
    }

    private static final class Resp extends BaseResp {
        private final int type;

        Resp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }
}
