package com.branelin.sdk.commond.Info;

public class RoleLoadFinishMessage {
    private final String message;

    public RoleLoadFinishMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
