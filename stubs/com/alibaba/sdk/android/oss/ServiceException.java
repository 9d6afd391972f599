/* Stand-in for the Aliyun OSS service-side failure: an HTTP-like status code and a message. */
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "ServiceException[" + statusCode + "]: " + getMessage();
    }
}
