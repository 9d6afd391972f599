package com.branelin.sdk.base;

public class ConstData {
    /**
     * Appended to a password before it is hashed with MD5 for the server.
     */
    public static final String PASSWORD_APPEND = "branelin";
}
