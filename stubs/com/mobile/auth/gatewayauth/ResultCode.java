/*
 * Stand-in for the Aliyun phone-number auth SDK: the result codes this stand-in answers with.
 */
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    public static final String CODE_GET_TOKEN_SUCCESS = "600000";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";

    private ResultCode() {
    }
}
