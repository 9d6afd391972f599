/* Stand-in for the WeChat OpenSDK response base type (see openapi.WXAPIFactory for the flow). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    /** Type of the request this answers; 5 = pay. */
    public abstract int getType();
}
