package com.brideria.adv.gngz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.social.share.AppShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat answers a login (SendAuth): the answer goes to WeChatLoginManager; a share
 * (SendMessageToWX) goes to AppShareManager.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatLoginManager.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatLoginManager.getInstance().onResp(resp);
        // misc: WeChat answers shares here too
        AppShareManager.getInstance().onWeChatResp(resp);
        finish();
    }
}
