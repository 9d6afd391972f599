package com.valderia.core.config;

import android.content.Context;

import branelin.AndroidXUtils;

/**
 * The application Context for code that has none at hand. Nothing has to set it: each call asks
 * AndroidXUtils for the running Application.
 */
public class ApplicationContextHolder {

    /**
     * Returns the running Application, or null when it cannot be found.
     */
    public static Context get() {
        return AndroidXUtils.getCurrApplication();
    }
}
