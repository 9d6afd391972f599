package com.branelin.sdk.commond.Info;

public class RealNameInfoFinishMessage {
    private final String message;

    public RealNameInfoFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
