/* Stand-in for the push SDK error value: a code and a message. */
package com.jodo.push.core;

public class JodoPushError {
    private final int errorCode;
    private final String errorMessage;

    public JodoPushError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "JodoPushError{" + errorCode + ", " + errorMessage + "}";
    }
}
