package com.branelin.sdk.login.wechat;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.AdditionAccountListener;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.routers.GetWeChatOpenidRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.encrypt.WebUtil;
import com.valderia.core.utils.text.StringUtil;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * WeChat sign-in: asks the WeChat app for a login code (SendAuth, app id from the "wechat_appid"
 * setting); WeChat answers at WXEntryActivity, which hands the answer to onResp; the server turns
 * the code into the open id (openId/get).
 */
public class WeChatLoginManager {
    private static final WeChatLoginManager instance = new WeChatLoginManager();

    private String appId;
    private AdditionAccountListener pending;

    public static WeChatLoginManager getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void login(Context context, AdditionAccountListener listener) {
        appId = SDKConfigManager.getStringConfig("wechat_appid", context);
        if (StringUtil.isBlank(appId)) {
            listener.onFail(error(10053, "weChatLoginInitError", null));
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        if (!api.registerApp(appId)) {
            listener.onFail(error(10054, "weChatClientNotInstall", null));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "branelin_login";
        synchronized (this) {
            pending = listener;
        }
        if (!api.sendReq(req)) {
            synchronized (this) {
                pending = null;
            }
            listener.onFail(error(10055, "weChatClientLaunchError", null));
        }
    }

    /**
     * WeChat's answer to the login request (from WXEntryActivity).
     */
    public void onResp(BaseResp resp) {
        final AdditionAccountListener listener;
        synchronized (this) {
            listener = pending;
            pending = null;
        }
        if (listener == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        if (resp.errCode == -2) {
            listener.onCancel();
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        if (resp.errCode != 0 || StringUtil.isBlank(code)) {
            listener.onFail(error(10057, "weChatAuthError: " + resp.errCode + " " + resp.errStr, null));
            return;
        }
        String body;
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(data);
            body = data.toString();
        } catch (Exception e) {
            listener.onFail(error(10056, "getWeChatOpenidParamsError", e));
            return;
        }
        SDKRetrofitHelper.getInstance().retryEnqueue(UrlManager.getAccountRetrofit().create(GetWeChatOpenidRequest.class)
                .getOpenid(HeaderManager.getInstance().getHeadersMap(), body), new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int tryOutTimes) {
            }

            @Override
            public long onRetryDelay(int tryOutTimes) {
                return 2000;
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                listener.onFail(BranelinSDKError.newBuilder(100010)
                        .setClientMessage("getWeChatOpenidNetworkError")
                        .setException(t)
                        .setErrorDomain("SDKErrorDomainSDKServer")
                        .build());
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (!response.isSuccessful() || response.body() == null || !SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                    listener.onFail(BranelinSDKError.newBuilder(10056)
                            .setClientMessage("getWeChatOpenidFailed")
                            .setDomainCode(response.body() == null || response.body().getState() == null ? response.code() : response.body().getState().getCode())
                            .setDomainMessage(response.body() == null || response.body().getState() == null ? "" : response.body().getState().getMsg())
                            .setErrorDomain("SDKErrorDomainSDKServer")
                            .build());
                    return;
                }
                try {
                    String openId = new JSONObject(response.body().getData()).getString("openid");
                    listener.onSucceed(new WeChatAccount(openId, code));
                } catch (Exception e) {
                    listener.onFail(error(10056, "getWeChatOpenidParseJsonError", e));
                }
            }
        }, 1);
    }

    private static BranelinSDKError error(int code, String msg, Exception e) {
        return BranelinSDKError.newBuilder(code)
                .setClientMessage(msg)
                .setException(e)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }
}
