/*
 * Pairs a numeric billing response code with a message, treating code 0 as success and every other
 * code as failure.
 */
package com.branelin.sdk.purchase.google;

@Deprecated
public class GooglePayBillResult {

    int mResponse;
    String mMessage;

    public GooglePayBillResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Only exactly 0 is success; negative and positive codes alike make isFailure true.
     */
    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "BillResult Code: " + getResponse() + " BillResultMsg: " + getMessage();
    }
}
