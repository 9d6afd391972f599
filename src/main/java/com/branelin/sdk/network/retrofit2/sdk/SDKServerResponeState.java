package com.branelin.sdk.network.retrofit2.sdk;

/**
 * The "state" of the server's envelope: code 0 is success.
 */
public class SDKServerResponeState {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
