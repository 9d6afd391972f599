/* Stand-in for the WeChat OpenSDK request base type (see openapi.WXAPIFactory for the flow). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    /** Request type; 5 = pay. */
    public abstract int getType();

    /** True when the request carries everything the WeChat app needs. */
    public boolean checkArgs() {
        return true;
    }
}
