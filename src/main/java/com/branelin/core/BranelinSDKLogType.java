package com.branelin.core;

/**
 * The "type" field of an SDK event (BranelinSDKEvents.logSDKInfo/Warning/Error).
 */
public enum BranelinSDKLogType {
    info("info"),
    warning("warning"),
    error("error");

    private final String name;

    BranelinSDKLogType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
