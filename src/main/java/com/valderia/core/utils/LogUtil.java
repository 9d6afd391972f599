package com.valderia.core.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Logcat output with a level threshold. Levels: 0 and 1 print everything, 2 (the default) prints
 * i and e, 3 prints e only. getLogLevel() == 0 is the debug mode the test tool switches on.
 * <p>
 * While logInFile is on, each printed line also goes to the test tool through
 * JDTestHelperDelegate.getInstance().writeLog(line, true). That class is reached by reflection,
 * so this class does not depend on it; any failure there is ignored.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "SDKLog";

    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_ERROR = 3;

    private static final String TEST_TOOL_CLASS = "com.valderia.core.func.test_tool.inner.JDTestHelperDelegate";

    private static volatile int logLevel = 2;
    private static volatile boolean logInFile = false;

    private static Object testToolInstance;
    private static Method writeLogMethod;

    public static void setLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogInFile(boolean inFile) {
        logInFile = inFile;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        print(LEVEL_INFO, tag, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        print(LEVEL_ERROR, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        String realTag = tag == null ? DEFAULT_TAG : tag;
        String realMsg = String.valueOf(msg);
        String prefix;
        switch (level) {
            case LEVEL_DEBUG:
                Log.d(realTag, realMsg);
                prefix = "D/";
                break;
            case LEVEL_INFO:
                Log.i(realTag, realMsg);
                prefix = "I/";
                break;
            default:
                Log.e(realTag, realMsg);
                prefix = "E/";
                break;
        }
        if (logInFile) {
            writeToTestTool(prefix + realTag + ": " + realMsg);
        }
    }

    private static synchronized void writeToTestTool(String line) {
        try {
            if (writeLogMethod == null) {
                Class<?> delegateClass = Class.forName(TEST_TOOL_CLASS);
                testToolInstance = delegateClass.getMethod("getInstance").invoke(null);
                writeLogMethod = delegateClass.getMethod("writeLog", String.class, boolean.class);
            }
            writeLogMethod.invoke(testToolInstance, line, true);
        } catch (Throwable e) {
            Log.w(DEFAULT_TAG, "LogUtil---write to test tool failed: " + e);
        }
    }
}
