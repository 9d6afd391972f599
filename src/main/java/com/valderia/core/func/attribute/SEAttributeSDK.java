package com.valderia.core.func.attribute;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.info.BranelinSDKCallback;
import com.valderia.core.config.info.BranelinSDKError;
import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.encrypt.WebUtil;

import org.json.JSONObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Domestic install attribution: sends the device's ids to POST attribute on the origin host and
 * answers the server's attribution data, as JSON text, on the main thread.
 */
public class SEAttributeSDK {

    public interface AttributeRequest {
        @POST("attribute")
        Call<SDKServerRespone> attribute(@HeaderMap Map<String, String> headers, @Body String params);
    }

    private static final SEAttributeSDK instance = new SEAttributeSDK();
    private volatile boolean enableImei;

    public static SEAttributeSDK getInstance() {
        return instance;
    }

    /**
     * Whether the IMEI goes along (only where READ_PHONE_STATE is granted).
     */
    public void setEnableImei(boolean enableImei) {
        this.enableImei = enableImei;
    }

    public void start(Context context, final BranelinSDKCallback<String> callback) {
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("puid", Puid.getPuid(context));
            json.put("android_id", FingerInfo.getFinger(context).getAndroid_id(context));
            json.put("imei", enableImei ? imei(context) : "");
            json.put("distributor", SDKConfigManager.getInstance().getFinalDistributor(context));
            json.put("timestamp", System.currentTimeMillis() / 1000);
            WebUtil.encryptSHA256(json);
            body = json.toString();
        } catch (Exception e) {
            answer(callback, null, BranelinSDKError.newBuilder(10009).setClientMessage("AttributeParamsError")
                    .setException(e).setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        UrlManager.getOriginRetrofit().create(AttributeRequest.class)
                .attribute(HeaderManager.getInstance().getHeadersMap(), body).enqueue(new Callback<SDKServerRespone>() {
                    @Override
                    public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                        SDKServerRespone respone = response.body();
                        if (!response.isSuccessful() || respone == null) {
                            answer(callback, null, BranelinSDKError.newBuilder(100009).setClientMessage("AttributeFailed")
                                    .setDomainCode(response.code()).setErrorDomain("SDKErrorDomainSDKServer").build());
                        } else if (respone.getState() == null || respone.getState().getCode() != 0) {
                            answer(callback, null, BranelinSDKError.newBuilder(100008).setClientMessage("AttributeFailed")
                                    .setDomainCode(respone.getState() == null ? 0 : respone.getState().getCode())
                                    .setDomainMessage(respone.getState() == null ? "" : respone.getState().getMsg())
                                    .setErrorDomain("SDKErrorDomainSDKServer").build());
                        } else {
                            answer(callback, respone.getData(), null);
                        }
                    }

                    @Override
                    public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                        answer(callback, null, BranelinSDKError.newBuilder(100010).setClientMessage("AttributeNetworkError")
                                .setException(t).setErrorDomain("SDKErrorDomainSDKServer").build());
                    }
                });
    }

    private static void answer(final BranelinSDKCallback<String> callback, final String data, final BranelinSDKError error) {
        if (error != null) {
            LogUtil.e("attribute", "failed: " + error);
        }
        if (callback == null) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.success(data);
                } else {
                    callback.failure(error);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static String imei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
