/* Stand-in for the WeChat OpenSDK pay request: the order fields the app fills in. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    /** Every order field must be non-empty. */
    @Override
    public boolean checkArgs() {
        return filled(appId) && filled(partnerId) && filled(prepayId) && filled(nonceStr)
                && filled(timeStamp) && filled(packageValue) && filled(sign);
    }

    private static boolean filled(String s) {
        return s != null && s.length() > 0;
    }
}
