/*
 * Activity that receives WeChat's result intents and passes payment outcomes to the callback
 * stored on the WeChatPayManager singleton. The WeChat API object parses each incoming intent and
 * dispatches it to onReq or onResp. After handling a response, the activity finishes itself.
 */
package com.brideria.adv.gngz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private static final boolean isSandBox = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is bound to WeChatPayManager.APP_ID, and handleIntent dispatches the launching
        // intent to this class's onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent before it is dispatched the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("LManager","onPayFinish, errCode = " + resp.errCode+" "+resp.transaction+"  "+resp.openId+"  "+resp.errStr);
        // The callback is read when the response arrives, so it must be set on WeChatPayManager
        // before payment starts; if it is null, nothing is reported.
        WeChatPayManager.WeChatPayCallback payCallback = WeChatPayManager.getInstance().weChatPayCallback;

        // 5: WeChat pay response type
        if (resp.getType() == 5 && payCallback != null) {
            // These are WeChat's codes: -2 is user cancel, -1 is general error, 0 is success. Any
            // other code reaches no callback.
            switch (resp.errCode){
                case -2:
                    payCallback.onWeChatPayCancel();
                    break;
                case -1:
                    payCallback.onWeChatPayFailure(resp.errStr);
                    break;
                case 0:
                    payCallback.onWeChatPaySuccess();
                    break;
            }
        }
        // Runs on every response, whatever its type or code, so the activity never stays open.
        finish();
    }
}
